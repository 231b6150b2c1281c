#!/usr/bin/env bash
# Android resource/AAR step of the Maven build (exec-maven-plugin, generate-sources).
#   $1 = ${project.build.directory}
#   $2 = class path of ASM (asm:asm-commons:asm-tree), used to jetify old support-library AARs
# Input : target/aar/*.aar (copied there by maven-dependency-plugin)
# Output: target/classes/**            classes.jar + libs/*.jar of every AAR
#         target/generated-sources/r   R.java of the app and of every AAR package that has resources
#         target/android/resources.ap_ compiled resources (binary resources mode of Robolectric)
#         target/test-classes/com/android/tools/test_config.properties
set -euo pipefail

T=${1:?build dir}
ASM_CP=${2:?ASM class path}
BASE=$(cd "$(dirname "$0")/.." && pwd)
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }

U=$T/aar-unpacked
mkdir -p "$U" "$T/classes" "$T/generated-sources/r" "$T/android" "$T/test-classes/com/android/tools"

res_args=(-S "$APP_RES")
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$U/$name
  if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ]; then
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"

    # --- classes: classes.jar + libs/*.jar -> target/classes (kotlinc, javac and
    #     surefire all see target/classes without any classpath plumbing)
    mkdir -p "$d/jclasses"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$d/jclasses" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null
    done
    # Some AARs (SmartRefreshLayout 2.x) are still compiled against the old support
    # library: rewrite android.support.* -> androidx.* like Gradle's Jetifier.
    # (androidx.core itself legitimately keeps a few android.support.v4 AIDL classes.)
    if [[ $name != androidx.* ]] && grep -rlq 'android/support/' "$d/jclasses" --include='*.class'; then
      java -cp "$ASM_CP" "$BASE/build-tools/Jetify.java" "$d/jclasses"
    fi
    cp -a "$d/jclasses/." "$T/classes/"

    # --- resources: make aapt2-era resources digestible for aapt v1
    if [ -d "$d/res" ]; then
      #  - <id name="x"/> shorthand                       -> <item type="id" name="x"/>
      #  - format="..." on an android: attr in a styleable -> dropped ("already defined")
      #  - <dimen>30%</dimen> (fraction)                   -> <item type="dimen" format="fraction">
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
        s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:)}{$1$2}g;
        s{(<attr\b[^>]*?\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
        s{<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
      #  - forward references (@id/x used before its @+id/x): aapt v1 fails;
      #    declare every @+id/ of the library up front in an extra values file
      ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | sed 's#@+id/##' | sort -u || true)
      have=$(grep -rhoE '<item type="id" name="[^"]*"' "$d"/res/values*/ 2>/dev/null | sed 's#.*name="##;s#"$##' | sort -u || true)
      new=$(comm -23 <(echo "$ids") <(echo "$have") | grep . || true)
      if [ -n "$new" ]; then
        mkdir -p "$d/res/values"
        { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
          echo "$new" | sed 's#.*#  <item type="id" name="&"/>#'; echo '</resources>'; } > "$d/res/values/aapt1_ids.xml"
      fi
    fi
    touch "$d/.stamp"
  fi
  # every AAR with resources: one -S (after the app's) and its package in --extra-packages
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
extra=$(IFS=:; echo "${pkgs[*]}")
app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$T/generated-sources/r" \
  -F "$T/android/resources.ap_" \
  --extra-packages "$extra" \
  2> >(grep -v '^ResourceType W' >&2)

# Robolectric 4.18.1 reads exactly these three keys (DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_custom_package=$app_pkg
EOF
