package ks.cm.antivirus.utils;

/** Options of a PackageIconLoader request; the defaults are the only ones used. */
public class IconLoadOptions {
}
