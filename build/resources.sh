#!/bin/sh
# Resource step (run by Maven in generate-sources with the build folder, target by default):
# unpacks each AAR that dependency:copy put in target/aars, then Debian's aapt compiles
# src/main/res with the AARs' res into R for the app and each library package, and into
# target/resources.ap_ (with src/main/assets and the AARs' assets), the resource file Robolectric loads. Maven puts no AAR on a class
# path, so the classes of each AAR are unpacked into target/classes, which the compiler and
# the tests have on theirs.
set -e
cd "$(dirname "$0")/.."
target="${1:-target}"
aars="$target/aars"
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$aar")")
        mkdir -p "$target/classes"
        (cd "$target/classes" && jar xf "$(cd "$dir" && pwd)/classes.jar")
        touch "$dir/AndroidManifest.xml"
    fi
done
res=""
pkgs=""
assets=""
for dir in "$aars"/*/; do
    if [ -d "$dir/assets" ] && [ -n "$(ls "$dir/assets")" ]; then
        assets="$assets -A $dir/assets"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="${pkgs:+$pkgs:}$pkg"
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res $res \
    -A src/main/assets $assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" \
    -F "$target/resources.ap_"
