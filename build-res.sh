#!/bin/bash
# Unpacks the AAR packages that maven-dependency-plugin copied to target/aar into target/classes,
# then runs Debian's aapt over the app's resources and the libraries' resources: R for the app,
# the news module (com.alvabex.newskit), the pull-to-refresh pieces and every library package,
# and target/resources.ap_, which Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r test-classes/com/android/tools
pkgs=(com.alvabex.newskit com.handmark.pulltorefresh.library); res=()
for a in aar/*.aar; do
  n=${a%.aar}; rm -rf "$n"; mkdir -p "$n"; (cd "$n" && jar xf "../../$a")
  if [[ ${n##*/} == monitor ]]; then cp "$n/classes.jar" aar/monitor.jar; continue; fi   # Robolectric's, tests only
  [ -f "$n/classes.jar" ] && (cd classes && jar xf "../$n/classes.jar") && rm -rf classes/META-INF
  [ -d "$n/res" ] && [ -n "$(ls -A "$n/res")" ] && res+=(-S "$n/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J generated-sources/r \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.alvabex.pk\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
