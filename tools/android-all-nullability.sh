#!/usr/bin/env bash
# kotlinc's copy of android-all: AOSP keeps android.annotation.Nullable/NonNull as class-file annotations, which
# Kotlin reads as strict nullability, while the SDK's android.jar that the code was written against gives platform
# types. The copy renames both annotations to unknown names of the same length; Robolectric still runs the real jar.
# Usage: android-all-nullability.sh ANDROID_ALL_JAR OUT_JAR
set -euo pipefail
src=$1 out=$2
if [ -f "$out" ] && [ "$out" -nt "$src" ]; then exit 0; fi
work=$(mktemp -d); trap 'rm -rf "$work"' EXIT
unzip -q "$src" '*.class' -d "$work"
grep -rlZ -e 'Landroid/annotation/Nullable;' -e 'Landroid/annotation/NonNull;' "$work" \
  | xargs -0 -r perl -pi -e 's#Landroid/annotation/Nullable;#Landroid/annotation/Nullabl_;#g; s#Landroid/annotation/NonNull;#Landroid/annotation/NonNul_;#g'
mkdir -p "$(dirname "$out")"; rm -f "$out"
jar --create --no-manifest --file "$out" -0 -C "$work" .
echo "android-all-nullability.sh: $(grep -rlc 'Landroid/annotation/Nullabl_;' "$work" | wc -l) classes renamed"
