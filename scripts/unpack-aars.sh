#!/bin/sh
# Unpacks every AAR dependency (copied to target/aar-files by maven-dependency-plugin):
# its classes.jar and libs/*.jar go into target/classes, and Debian's aapt makes R for the
# app and every AAR package, and target/resources.ap_ for Robolectric.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=""
PKGS=""
for f in $T/aar-files/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "../../../$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd $T/classes && jar xf "../../$j")
    done
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
done
rm -rf $T/classes/META-INF
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    $ASSETS -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
