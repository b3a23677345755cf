#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin in generate-sources:
#  1. unpack each AAR that maven-dependency-plugin copied to target/aars: its classes go to
#     target/aar-classes (which the pom puts on Kotlin's class path) and are copied to
#     target/classes (on javac's and the tests' class paths); its res/ is kept;
#  2. run Debian's aapt over src/main/res and the libraries' res: it writes the R classes of the
#     app and of every library package (target/generated-sources/r) and the binary resources
#     (target/resources.ap_);
#  3. write Robolectric's test_config.properties, pointing at the manifest and those resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
# unpack again whenever the set of AARs changes
list=$(ls "$T"/aars)
if [[ ! -f $T/aar/.list || $(cat "$T/aar/.list") != "$list" ]]; then
  rm -rf "$T/aar" "$T/aar-classes"; mkdir -p "$T/aar" "$T/aar-classes"
  for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    # framework-res.apk is Android 10 (API 29): folders for newer versions name attributes it lacks
    [[ -d $d/res ]] && find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
    # aapt (version 1) reads <id name=".."/> only in its long form, and API 29 has no android:lStar
    # (a local attr keeps the styleable's field name)
    [[ -d $d/res ]] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar" ?/>#<attr name="android_lStar" format="float"/>#g' {} +
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qo "$jar" -d "$T/aar-classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>&1 | grep -v 'caution: excluded' || true
    done
  done
  echo "$list" > "$T/aar/.list"
fi
[[ $T/classes/.aar-classes -nt $T/aar/.list ]] || { mkdir -p "$T/classes" && cp -r "$T/aar-classes/." "$T/classes/" && touch "$T/classes/.aar-classes"; }

# library packages and resource folders
packages=(); resdirs=()
for d in "$T"/aar/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n $pkg ]] && packages+=("$pkg")
  [[ -d $d/res ]] && resdirs+=(-S "$d/res")
done
extra=$(printf '%s\n' com.melnelix.adr com.melnelix.ui.dsr "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# ui/common/R.java is part of the sources, with the same ids (res/values/public.xml pins them)
rm -f "$T/generated-sources/r/com/melnelix/ui/common/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_

android_custom_package=com.appdataroom.macktrucks
PROPS
