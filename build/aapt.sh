#!/usr/bin/env bash
# makes R (target/gen) and the binary resources (target/res.apk) with Debian's aapt
set -eo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}; A=$T/aars
# aapt 0.2 reads no <id name=".."/> in values files
sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' $A/*/res/values/values.xml 2>/dev/null || true
sed -i 's|"@id/|"@+id/|g' $A/*/res/layout*/*.xml 2>/dev/null || true
# framework-res.apk is API 29: declare android:lStar (API 31) in a tiny extra include
mkdir -p $T/lstar/res/values $T/gen
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101064a"/></resources>' > $T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -I /usr/share/android-framework-res/framework-res.apk -F $T/lstar.apk
pkgs=$( (sed -n 's/.*package="\([^"]*\)".*/\1/p' $A/*/AndroidManifest.xml; echo com.alex.max; echo com.ss.ttvideoengine.debugtool2; echo com.selnodex.ui; echo com.appsflyer; echo app.core) | sort -u | paste -sd: -)
res=$(for d in $A/*/res; do echo -n " -S $d"; done)
rm -f $T/res.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -I $T/lstar.apk -J $T/gen -F $T/res.apk \
  --extra-packages "$pkgs" 2>&1 | { grep -v 'ResourceType' || true; }
