#!/usr/bin/env bash
# Developer check: compiles every file except the R shells and build/left-out.txt into a private
# build dir, so that several people can compile at once; prints the errors, optionally only those
# whose path matches the pattern given.   usage: build/check.sh NAME [path-regex]
set -u
cd "$(dirname "$0")/.."
name=${1:?name}; pat=${2:-.}
dir=/tmp/build-$name; mkdir -p "$dir"
{ find src/main/java -name 'R$*.java' | sed 's|src/main/java/||'; cat build/left-out.txt 2>/dev/null | sed 's/[[:space:]].*//'; } > "$dir/excludes.txt"
mvn -B -o -q compile -Dbuild.dir="$dir" -Dexcludes.file="$dir/excludes.txt" > "$dir/log.txt" 2>&1
rc=$?
grep -E '^\[ERROR\] (file:|/)' "$dir/log.txt" | sed -E 's#file://##; s#'"$dir"'/src/##' | sort -u | grep -E "$pat" > "$dir/errors.txt"
echo "exit $rc; $(wc -l < "$dir/errors.txt") errors matching '$pat' (all in $dir/errors.txt, log $dir/log.txt)"
cut -d: -f1 "$dir/errors.txt" | sed 's/^\[ERROR\] //' | sort | uniq -c | sort -rn | head -40
