#!/usr/bin/env bash
# The whole-tree compile: compiles every Java file (src/main/java, stubs/, the generated R
# classes), excludes off, into a scratch folder, prints every error and a count per part,
# and never fails. With arguments, compiles only those files or folders (plus stubs/ and R).
# Needs one `mvn -q compile` first (class path, AAR classes, R sources in target/).
cd "$(dirname "$0")/.."
out=$(mktemp -d) r=$(mktemp -d)
res=(-S src/main/res); for d in target/aar/*/res; do [ -n "$(ls -A "$d" 2>/dev/null)" ] && res+=(-S "$d"); done
pk=$(for m in target/aar/*/AndroidManifest.xml; do [ -n "$(ls -A "$(dirname "$m")/res" 2>/dev/null)" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
    --extra-packages "$pk:com.talvirio.sdk:com.ralrilor.app.permissionlib" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$r" 2>&1 | grep -v '^$'
cp=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar):$(cat target/classpath.txt):target/aar-classes
if [ $# -gt 0 ]; then find "$@" stubs "$r" -name '*.java'; else find src/main/java stubs "$r" -name '*.java'; fi | sort -u > "$out/files"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -proc:none -cp "$cp" -d "$out" @"$out/files" > "$out/log" 2>&1
cat "$out/log"
echo "== errors per part"
grep -oE '^(src/main/java|stubs)/[^:]*\.java:[0-9]+: error' "$out/log" | sed -E 's#^src/main/java/##; s#^(com/ralrilor/app/applock/module/[^/]+|com/ralrilor/app/applock/[^/]+|com/ralrilor/app/[^/]+|com/talvirio/sdk|com/cyroza/engine|overlay|stubs|[^/]+/[^/]+)/.*#\1#' | sort | uniq -c | sort -rn
echo "total: $(grep -c ': error' "$out/log")"
rm -rf "$out" "$r"
exit 0
