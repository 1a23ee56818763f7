#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs (classes into target/classes, or
# target/test-classes for test ones), compiles the resources with Debian's aapt into
# target/resources.ap_ for Robolectric, and makes the upload stand-in's certificate and hosts file.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in "$T/aars/$scope"/*.aar; do
    d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    if [ -f "$d/classes.jar" ]; then (cd "$out" && jar xf "$d/classes.jar"); fi
  done
done

aapt package -f -m --auto-add-overlay --extra-packages com.kongzue.dialogx:androidx.core:androidx.appcompat \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T"/aar/DialogX-*/res -S "$T"/aar/core-[0-9]*/res \
  -S "$T"/aar/appcompat-[0-9]*/res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# com.brinovo.id.R is written by hand in src/main; the library R classes stay.
rm "$T/generated-sources/aapt/com/brinovo/id/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brinovo.id
PROPS

if [ ! -f "$T/upload-trust.p12" ]; then
  keytool -genkeypair -alias upload -keyalg RSA -keysize 2048 -validity 3650 -dname CN=upload.example \
    -ext SAN=dns:upload.example -keystore "$T/upload-server.p12" -storetype PKCS12 -storepass changeit
  keytool -exportcert -rfc -alias upload -keystore "$T/upload-server.p12" -storepass changeit -file "$T/upload.crt"
  keytool -importcert -noprompt -alias upload -file "$T/upload.crt" -keystore "$T/upload-trust.p12" \
    -storetype PKCS12 -storepass changeit
fi
printf '127.0.0.1 upload.example\n127.0.0.1 localhost\n' > "$T/hosts"
