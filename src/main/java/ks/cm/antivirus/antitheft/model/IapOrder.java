package ks.cm.antivirus.antitheft.model;

/** An in-app purchase order of the anti-theft service. */
public class IapOrder {
}
