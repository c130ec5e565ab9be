#!/usr/bin/env python3
"""uCrop 2.2.0 names the old support library (its crop screen is android.support.v7.app.AppCompatActivity with a
v7 Toolbar); the app is AndroidX, so a jetified build would have it name AndroidX: rewrites, in place, the uCrop AAR's
classes (their constant pools) and its layouts to the AndroidX names.  usage: ucrop-androidx.py UCROP.aar"""
import io
import struct
import sys
import zipfile

NAMES = [('android/support/annotation/', 'androidx/annotation/'),
         ('android/support/v4/app/Fragment', 'androidx/fragment/app/Fragment'),
         ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
         ('android/support/v7/app/', 'androidx/appcompat/app/'),
         ('android/support/v7/widget/', 'androidx/appcompat/widget/')]


def rename(text):
    for old, new in NAMES:
        text = text.replace(old.encode(), new.encode())
    return text


def rewrite_class(data):
    """The class with the names in its CONSTANT_Utf8 entries changed; the rest of the class file is kept as it is."""
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = rename(data[pos + 3:pos + 3 + length])   # modified UTF-8; the names are ASCII
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


def rewrite_jar(data):
    buf = io.BytesIO()
    with zipfile.ZipFile(io.BytesIO(data)) as src, zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as out:
        for info in src.infolist():
            entry = src.read(info.filename)
            out.writestr(info, rewrite_class(entry) if info.filename.endswith('.class') else entry)
    return buf.getvalue()


aar = sys.argv[1]
with zipfile.ZipFile(aar) as src:
    entries = [(info, src.read(info.filename)) for info in src.infolist()]
with zipfile.ZipFile(aar, 'w', zipfile.ZIP_DEFLATED) as out:   # a second run finds nothing left to rename
    for info, data in entries:
        if info.filename == 'classes.jar':
            data = rewrite_jar(data)
        elif info.filename.startswith('res/layout') and info.filename.endswith('.xml'):
            data = data.replace(b'android.support.v7.widget.', b'androidx.appcompat.widget.')
        out.writestr(info, data)
