#!/usr/bin/env python3
"""arouter-compiler 1.5.2 knows a fragment route only by android.support.v4.app.Fragment, the old support library,
as a jetified build would have it: writes the three classes that name it, reading androidx.fragment.app.Fragment
instead, into a jar that goes before arouter-compiler on the processor path.  usage: arouter-androidx.py IN.jar OUT.jar"""
import sys
import zipfile

OLD = b'\x01\x00\x1fandroid.support.v4.app.Fragment'   # CONSTANT_Utf8, length 31
NEW = b'\x01\x00\x1eandroidx.fragment.app.Fragment'    # CONSTANT_Utf8, length 30

with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_DEFLATED) as out:
    for name in src.namelist():
        data = src.read(name)
        if name.endswith('.class') and OLD in data:
            out.writestr(name, data.replace(OLD, NEW))
