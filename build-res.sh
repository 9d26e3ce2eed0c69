#!/usr/bin/env bash
# Run by pom.xml in target/: unpacks the AARs, links the resources with Debian's aapt into R classes
# (the app's and every library package's) and target/resources.ap_, puts the AARs' classes on the
# class paths and writes the config through which Robolectric finds the resources.
set -euo pipefail
base=$1 framework=$2
rm -rf aar-x generated-sources/r test-aar-classes
mkdir -p aar-x generated-sources/r classes test-aar-classes test-classes/com/android/tools
res_args=() packages=()
for aar in aars/*.aar test-aars/*.aar; do
  name=$(basename "$aar" .aar) dir=aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $aar in test-aars/*) out=test-aar-classes ;; *) out=classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ "$out" = classes ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  # Newer AARs write <id name=…/>, which this aapt reads only as <item type="id" name=…/>.
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res_args+=(-S "$dir/res")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
# src/main/java/androidx/fragment/R$drawable.java is that class; its ids are pinned in res/values/public.xml.
python3 - <<'EOF'
import re
p = 'generated-sources/r/androidx/fragment/R.java'
s = open(p).read()
open(p, 'w').write(re.sub(r'public static final class drawable \{.*?\n    \}\n', '', s, flags=re.S))
EOF
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.xd.camera.llusorybeauty
EOF
