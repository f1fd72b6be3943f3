#!/usr/bin/env bash
# Finds the files that compile: compiles, leaves out the files that fail and compiles again until
# it passes. With NAME "main" (the default) it rewrites build/excluded.txt, the list the build uses;
# with another NAME it works in /tmp/build-NAME and leaves its list in /tmp/build-NAME/excludes.txt,
# so that `mvn -o test -Dbuild.dir=/tmp/build-NAME -Dexcludes.file=/tmp/build-NAME/excludes.txt` runs.
set -u
cd "$(dirname "$0")/.."
name=${1:-main}
dir=/tmp/build-$name; mkdir -p "$dir"
{ find src/main/java -name 'R$*.java' | sed 's|src/main/java/||'; sed 's/[[:space:]].*//' build/left-out.txt; } | grep . | sort -u > "$dir/excludes.txt"
: > "$dir/all-errors.txt"
for round in $(seq 1 30); do
  mvn -B -o -q compile -Dbuild.dir="$dir" -Dexcludes.file="$dir/excludes.txt" > "$dir/log.txt" 2>&1 && break
  grep -oE '^\[ERROR\] (file://)?'"$dir"'/src/[^:]+' "$dir/log.txt" | sed -E 's#.*/src/##' | sort -u > "$dir/failing.txt"
  grep -E '^\[ERROR\] (file://)?'"$dir"'/src/' "$dir/log.txt" | sed -E 's#.*/src/##' >> "$dir/all-errors.txt"
  [ -s "$dir/failing.txt" ] || { echo "build fails without file errors: see $dir/log.txt"; exit 1; }
  if grep -xFf <(cd stubs && find . -type f | sed 's|^\./||') "$dir/failing.txt"; then echo "^ stubs fail: see $dir/log.txt"; exit 1; fi
  echo "round $round: $(wc -l < "$dir/failing.txt") failing"
  cat "$dir/failing.txt" >> "$dir/excludes.txt"; sort -u -o "$dir/excludes.txt" "$dir/excludes.txt"
done
total=$(find src/main/java -type f | wc -l)
echo "built: $(( total - $(wc -l < "$dir/excludes.txt") )) of $total files of src/main/java; list: $dir/excludes.txt"
[ "$name" = main ] && cp "$dir/excludes.txt" build/excluded.txt
exit 0
