// Stand-in for the Unity player activity, the host of the game engine, which can't run here.
package com.Zalterex.Template.Base;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
