#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs to target/aars: puts each AAR's classes on
# the class path (target/classes; androidx.test's on the test class path), and has Debian's aapt make
# R (for the app and every AAR that holds res/) and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-res generated-sources/r
mkdir -p aar-res generated-sources/r classes test-classes
res=() packages=()
for aar in aars/*.aar; do
    name=$(basename "$aar" .aar)
    dest=classes
    [[ $name == androidx.test* ]] && dest=test-classes
    unzip -qo "$aar" classes.jar -d "aar-res/$name"
    unzip -qo "aar-res/$name/classes.jar" -d "$dest"
    if unzip -l "$aar" 'res/*' > /dev/null 2>&1; then
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "aar-res/$name"
        res+=(-S "aar-res/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-res/$name/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
