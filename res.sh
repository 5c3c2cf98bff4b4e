#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aar (classes into target/classes, test ones into target/test-classes), then has Debian's
# aapt make R for the app and the libraries, and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
unpack() { # aar, classes folder
    local d=$t/aar/x/$(basename "$1" .aar)
    [ -d "$d" ] && return 0
    unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in $t/aar/main/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar/test/*.aar; do unpack "$a" $t/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.quavoto.apps \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.quavoto.apps
END
