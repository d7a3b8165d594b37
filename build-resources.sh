#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class paths and makes R and the
# resource apk (target/resources.ap_) with Debian's aapt.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" "$target/aar-unpacked"

unpack() { # $1: folder of AARs, $2: where their classes go
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

res=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$target/aar-unpacked/$name/res" ]; then res+=(-S "$target/aar-unpacked/$name/res"); fi
done

extra=android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat:android.support.v7.recyclerview
extra=$extra:androidx.coordinatorlayout:androidx.core:com.google.android.gms.base:com.google.android.gms.common:com.google.android.gms.maps

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
find "$target/generated-sources/aapt" -name Manifest.java -delete
