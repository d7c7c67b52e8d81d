#!/usr/bin/env bash
# Unpacks the aar dependencies (their classes into target/classes), makes R with Debian's aapt from
# src/main/res and every aar's res, and writes what Robolectric and the server stand-in read.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S src/main/res)
packages=dorrovio.android
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages:$package"
    # androidx.core's attrs clash with support-compat 27's: its package still gets an R.
    if [ -d "$dir/res" ] && [[ "$name" != core-1* ]]; then res+=(-S "$dir/res"); fi
done
# Aars that only the tests use (androidx.test's monitor): their classes go to target/test-classes.
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] && continue
    unzip -q -o -p "$aar" classes.jar > "$target/test-aar.jar" && unzip -q -o "$target/test-aar.jar" -d "$target/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$packages" -F "$target/resources.ap_"
root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=bramevel.cards
PROPS
# The server stand-in's certificate, and the host name that points the app's server at it.
if [ ! -f "$target/stub-server.p12" ]; then
    keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=games-site.example \
        -ext SAN=dns:games-site.example -storetype PKCS12 -keystore "$target/stub-server.p12" \
        -storepass stubserver -keypass stubserver >/dev/null
fi
echo "127.0.0.1 games-site.example" > "$target/hosts"
