#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class paths, res for aapt),
# then makes R for every R package the sources import, and R2 for the butterknife modules, with Debian's aapt.
set -euo pipefail
T=target
APP=ent.nrg.mgmt.plat.fanneng.com
R_PACKAGES=ent.nrg.mgmt.plat.torrelix.com:com.torrelix.guide:com.torrelix.common:com.torrelix.common.lib_calendar:com.torrelix.lib_common:com.torrelix.login:com.torrelix.mine:com.torrelix.register:com.torrelix.sweep:com.torrelix.takephoto:com.torrelix.webview
R2_PACKAGES="com.torrelix.login com.torrelix.register com.torrelix.webview"
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res_args=()
pkgs=$R_PACKAGES
for kind in main test; do
  dest=$T/classes
  [ $kind = test ] && dest=$T/test-classes
  for aar in $T/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"
      unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
      done
    fi
    if [ $kind = main ] && [ -d "$d/res" ]; then
      res_args+=(-S "$d/res")
      pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
for p in $R2_PACKAGES; do
  dir=$T/generated-sources/r/${p//.//}
  sed 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
PROPS
