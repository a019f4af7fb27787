#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the classes of the AARs that Maven copied to target/aars
# beside the app's (the test ones beside the tests'), and has Debian's aapt write the R classes
# and target/resources.apk from the app's res and the AARs' res.
set -euo pipefail
t=target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-res" "$t/generated-sources/r"
for aar in "$t"/aars/test/*.aar; do
    unzip -qo "$aar" classes.jar -d "$t/aar-res/test"
    unzip -qo "$t/aar-res/test/classes.jar" -d "$t/test-classes"
done
res=()
packages=()
for aar in "$t"/aars/main/*.aar; do
    dir="$t/aar-res/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$t/classes"
    [ -d "$dir/res" ] || continue
    # aapt v1 refuses three forms that newer tools accept.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # src/main/java/androidx/fragment/R.java is the fragment library's R.
    [ "$package" = androidx.fragment ] || packages+=("$package")
done
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.apk"
