#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs copied by maven-dependency-plugin,
# puts their classes on the classpath, makes com.gzhm.earthdt.R and the libraries' R classes with
# Debian's aapt, generates the view binding classes from the layouts, and writes Robolectric's
# test_config.properties. SmartRefreshLayout's kernel is moved onto AndroidX names (build/Jetifier.java).
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
gen=$target/generated-sources
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen/r" "$aars/unpacked"

res_args=() packages=()
for aar in "$aars"/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        # aapt 1 does not know the <id name="x"/> tag
        [ -f "$dir/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
    fi
    # Classes of the app's AARs go with the app's classes, those of test-only AARs with the tests'.
    out=$target/test-classes
    [ -f "$aars/main/$name.aar" ] && out=$target/classes
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    if [ -f "$aars/main/$name.aar" ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

java -cp "$target/tools/asm-9.11.1.jar:$target/tools/asm-commons-9.11.1.jar" "$top/build/Jetifier.java" "$target/classes/com/scwang"

aapt package -f -m --auto-add-overlay -J "$gen/r" -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/app.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

java "$top/build/ViewBindingGenerator.java" "$top/src/main/res/layout" "$gen/viewbinding"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.gzhm.earthdt
PROPS
