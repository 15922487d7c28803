// Stand-in for the heads-up notification library: how a heads-up notification went away.
package com.headsup.notification;

public enum DismissType {
    AUTO_DISMISS
}
