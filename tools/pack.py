#!/usr/bin/env python3
"""Packs the game's resource files into src/main/resources.

Every resource id i is getSpriteSize(i) bytes at getSpriteOffset(i) in file getSpriteName(i); the
three tables are read from BrainGameCanvas.java. Sprite art is not part of the project: sprite
resources are left blank (zero bytes). Sounds (ids 51..70) are silent WAV files. STRINGS (id 42)
is the string table built from src/main/text/strings.txt; the tuning table (pairTable) from
src/main/text/tuning.txt goes into resource 15, a slot that no sheet loads.
Run from anywhere: python3 tools/pack.py
"""
import os, re, struct

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
SRC = os.path.join(ROOT, "src/main/java/BrainGameCanvas.java")
OUT = os.path.join(ROOT, "src/main/resources")
TEXT = os.path.join(ROOT, "src/main/text")
STRINGS_ID, TUNING_ID, SOUND_IDS = 42, 15, range(51, 71)


def table(method):
    """Maps each id to the value its case returns in the named switch method."""
    body = re.search(method + r"\(int \w+\)\s*\{(.*?)\n    \}", open(SRC).read(), re.S).group(1)
    result, pending = {}, []
    for kind, value in re.findall(r"(case|return)\s+([^:;]+)[:;]", body):
        if kind == "case":
            pending.append(int(value))
        else:
            for i in pending:
                result[i] = value.strip().strip('"') if not value.strip().lstrip("-").isdigit() else int(value)
            pending = []
    return result


def silent_wav(size):
    """An 8-bit mono 8 kHz WAV of exactly size bytes, all silence."""
    data = size - 44
    return (b"RIFF" + struct.pack("<I", size - 8) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8)
            + b"data" + struct.pack("<I", data) + b"\x80" * data)


def string_table(size):
    entries = {}
    for line in open(os.path.join(TEXT, "strings.txt"), encoding="ascii"):
        line = line.rstrip("\n")
        if not line or line.startswith("#"):
            continue
        index, _, text = line.partition(" ")
        assert int(index) not in entries, "string %s twice" % index
        entries[int(index)] = text.encode("ascii")
    count = max(entries) + 1
    offsets, text = [], b""
    for i in range(count):
        offsets.append(len(text))
        text += entries.get(i, b"") + b"\0"
    packed = bytes([2]) + struct.pack(">H", count) + b"".join(struct.pack(">H", o) for o in offsets) + text
    assert len(packed) <= size and len(text) < 65536, "string table is %d bytes, its slot %d" % (len(packed), size)
    return packed


def tuning(size):
    values = [int(v) for line in open(os.path.join(TEXT, "tuning.txt"))
              for v in line.split("#")[0].split()]
    assert values[1] == 8 and values[2] == 12 and len(values) == 3 + 8 + 12 * 15, "tuning table shape"
    packed = b"".join(struct.pack(">H", v) for v in values)
    assert len(packed) <= size and size % 2 == 0
    return packed


def main():
    names, sizes, offsets = table("getSpriteName"), table("getSpriteSize"), table("getSpriteOffset")
    files = {}
    for i in names:
        files.setdefault(names[i], bytearray(0))
        end = offsets[i] + sizes[i]
        if len(files[names[i]]) < end:
            files[names[i]].extend(bytes(end - len(files[names[i]])))
    for i in names:
        if i in SOUND_IDS:
            blob = silent_wav(sizes[i])
        elif i == STRINGS_ID:
            blob = string_table(sizes[i])
        elif i == TUNING_ID:
            blob = tuning(sizes[i])
        else:
            continue
        files[names[i]][offsets[i]:offsets[i] + len(blob)] = blob
    os.makedirs(OUT, exist_ok=True)
    for name, blob in files.items():
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(blob)
    print("packed %d files, %d resources" % (len(files), len(names)))


if __name__ == "__main__":
    main()
