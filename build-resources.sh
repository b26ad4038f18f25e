#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes) and makes R and the resources apk with aapt.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar-unpacked
rm -rf "$out" && mkdir -p "$out" target/classes target/generated-sources/r target/robolectric
for aar in target/aar/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d target/classes -x 'META-INF/*' >/dev/null 2>&1
    done
done
res=() packages=()
for name in design appcompat-v7; do
    for dir in "$out"/com.android.support.$name-*; do res+=(-S "$dir/res"); done
done
for dir in "$out"/com.android.support.*; do
    case "$dir" in *.design-*|*.appcompat-v7-*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$extra" -F target/robolectric/resources.ap_
