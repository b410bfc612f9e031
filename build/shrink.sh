#!/usr/bin/env bash
# Recomputes build/not-yet-built.txt: tries to compile every listed file, and puts back (until the
# build compiles) only those that still fail, and any other first-commit file that fails. Errors in
# files that are not first-commit files (stubs/, new classes) stop it: mend those first.
# Usage: bash build/shrink.sh
set -uo pipefail
cd "$(dirname "$0")/.."
list=build/not-yet-built.txt
grep -v '^\s*\(#\|$\)' "$list" | sort -u > target/shrink-old.txt 2>/dev/null || { mkdir -p target; grep -v '^\s*\(#\|$\)' "$list" | sort -u > target/shrink-old.txt; }
grep '^#' "$list" > target/shrink-head.txt
git ls-tree -r --name-only "$(git rev-list --max-parents=0 HEAD | tail -1)" src/main/java | sed 's#^src/main/java/##' | sort > target/shrink-first.txt
grep '\.java$' target/shrink-old.txt > target/shrink-cur.txt || true
for i in $(seq 1 12); do
  cat target/shrink-head.txt target/shrink-cur.txt > "$list"
  rm -rf target/classes/com/velrivo   # no stale class may stand in for a file left out
  mvn -B -o compile -DskipTests > target/shrink.log 2>&1
  if grep -q 'BUILD SUCCESS' target/shrink.log; then echo "compiles; $(wc -l < target/shrink-cur.txt) files left out"; exit 0; fi
  grep -oE '^\[ERROR\] file://[^:]*' target/shrink.log | sed 's#^\[ERROR\] file://##' | sort -u > target/shrink-errfiles.txt
  sed -n 's#^.*/target/src-main/##p' target/shrink-errfiles.txt | sort -u > target/shrink-bad.txt
  comm -23 target/shrink-bad.txt target/shrink-first.txt > target/shrink-new-bad.txt
  grep -v '/target/src-main/' target/shrink-errfiles.txt >> target/shrink-new-bad.txt
  if [ -s target/shrink-new-bad.txt ]; then
    echo "errors in files that are not first-commit files (see target/shrink.log):"; cat target/shrink-new-bad.txt
    grep -F -f target/shrink-new-bad.txt target/shrink.log | grep '^\[ERROR\] file' | head -40
    cat target/shrink-head.txt target/shrink-old.txt > "$list"; exit 1
  fi
  if [ ! -s target/shrink-bad.txt ]; then echo "build fails outside Kotlin sources:"; grep ERROR target/shrink.log | head; cat target/shrink-head.txt target/shrink-old.txt > "$list"; exit 1; fi
  sort -u target/shrink-cur.txt target/shrink-bad.txt -o target/shrink-cur.txt
  echo "pass $i: $(wc -l < target/shrink-cur.txt) left out"
done
echo "no fixpoint after 12 passes"; cat target/shrink-head.txt target/shrink-old.txt > "$list"; exit 1
