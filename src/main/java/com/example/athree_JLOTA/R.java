package com.example.athree_JLOTA;

public final class R {
    private R() {}
}
