package base

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's plain screens.
 */
open class BaseActivity : AppCompatActivity()
