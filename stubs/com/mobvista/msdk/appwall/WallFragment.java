// Stand-in for the MobVista SDK: the app wall's fragment type (the code only checks it exists).
package com.mobvista.msdk.appwall;

public class WallFragment {
}
