#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths
# (test-only AARs on the test one) and makes R for the app and each library with aapt.
set -e
cd "$(dirname "$0")/.."
out=target/aar/unpacked
rm -rf "$out"
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    classes=target/classes
    case "$aar" in target/aar/test/*) classes=target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$classes" = target/classes ] || continue
    if [ -d "$dir/res" ]; then
        # aapt 1 takes no <id name="x"/> in values.
        find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
