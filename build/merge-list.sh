#!/usr/bin/env bash
# git merge driver for build/not-yet-built.txt: a three-way merge of the list as a set. An entry
# either side dropped since the common base stays dropped; an entry either side added (a file put
# back or a part newly merged into a left-out file) stays listed.  Usage: merge-list.sh %O %A %B
set -eu
entries() { grep -vh '^\s*\(#\|$\)' "$1" | sort -u; }
entries "$1" > "$2.o"; entries "$2" > "$2.a"; entries "$3" > "$2.b"
{ grep '^#' "$2"; { comm -12 "$2.a" "$2.b"; comm -23 "$2.a" "$2.o"; comm -23 "$2.b" "$2.o"; } | sort -u; } > "$2.m"
rm -f "$2.o" "$2.a" "$2.b"; mv "$2.m" "$2"
