#!/bin/bash
# Unpacks the AAR dependencies onto the class paths and builds R.java and the resource apk with aapt.
set -e
out="$1"; root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r"
unpack() { # aar file, classes dir
    local dir="$out/aar/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
    fi
    true
}
for aar in "$out"/aars/main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aars/test/*.aar; do
    [ -f "$out/aars/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done
# Library resources, most dependent first, and the packages that need an R class.
res=(); pkgs=()
for name in com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7; do
    for d in "$out"/aar/$name-*; do [ -d "$d/res" ] && res+=(-S "$d/res"); done
done
for d in "$out"/aar/*; do
    case "$(basename "$d")" in com.android.support.design-*|com.android.support.appcompat-v7-*|com.android.support.recyclerview-v7-*) ;;
        *) [ -d "$d/res" ] && res+=(-S "$d/res");; esac
    if [ -s "$d/R.txt" ] && [ -f "$out/aars/main/$(basename "$d").aar" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
