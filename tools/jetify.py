#!/usr/bin/env python3
"""Part of the build (tools/android-res.sh). Rewrites the support-library names in class files (constant pool UTF8 entries) and XML files
to their AndroidX names. Usage: jetify.py FILE...  (.class, .jar (rewritten in place), .xml)"""
import re, struct, sys, zipfile, io, os

MAP = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"),
    ("android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"),
    ("android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"),
    ("android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"),
    ("android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"),
    ("android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"),
    ("android/support/v7/widget/AppCompatCheckBox", "androidx/appcompat/widget/AppCompatCheckBox"),
    ("android/support/v7/widget/AppCompatRadioButton", "androidx/appcompat/widget/AppCompatRadioButton"),
    ("android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
    ("android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"),
    ("android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"),
]

def remap(s):
    for a, b in MAP:
        s = s.replace(a, b)
    return s

def remap_class(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, pos = 1, 10
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n].decode("utf-8", "surrogatepass")  # modified UTF-8; names are ASCII
            t = remap(s).encode("utf-8", "surrogatepass")
            out += bytes([1]) + struct.pack(">H", len(t)) + t
            pos += 3 + n
        else:
            n = sizes[tag]
            out += data[pos:pos + 1 + n]
            pos += 1 + n
        i += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out)

def remap_jar(path):
    src = zipfile.ZipFile(path)
    buf = io.BytesIO()
    dst = zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED)
    for info in src.infolist():
        data = src.read(info.filename)
        if info.filename.endswith(".class"):
            data = remap_class(data)
        dst.writestr(info, data)
    dst.close(); src.close()
    open(path, "wb").write(buf.getvalue())

for f in sys.argv[1:]:
    if f.endswith(".jar"):
        remap_jar(f)
    elif f.endswith(".class"):
        open(f, "rb+").write(remap_class(open(f, "rb").read()))
    elif f.endswith(".xml"):
        s = open(f, encoding="utf-8").read()
        t = s
        for a, b in MAP:
            t = t.replace(a.replace("/", "."), b.replace("/", "."))
        if t != s:
            open(f, "w", encoding="utf-8").write(t)
