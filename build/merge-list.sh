#!/usr/bin/env bash
# git merge driver for build/not-yet-built.txt: the list only shrinks, so a merge keeps the
# comment lines and the entries that both sides still list.  Usage: merge-list.sh %O %A %B
set -eu
{ grep '^#' "$2"; grep -vh '^\s*\(#\|$\)' "$2" | sort -u > "$2.a"; grep -vh '^\s*\(#\|$\)' "$3" | sort -u > "$2.b"; comm -12 "$2.a" "$2.b"; } > "$2.m"
rm -f "$2.a" "$2.b"; mv "$2.m" "$2"
