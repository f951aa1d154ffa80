package com.briraro.phonecleaner

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briraro.phonecleaner.data.StorageAccess
import com.briraro.phonecleaner.ui.HomeScreen
import com.briraro.phonecleaner.ui.ScanScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { AppRoot() }
    }
}

@Composable
fun AppRoot(vm: MainViewModel = viewModel()) {
    val ctx = LocalContext.current
    var hasAccess by remember { mutableStateOf(StorageAccess.has(ctx)) }
    // Saved, so the current screen survives recreation. hasAccess isn't saved and is re-checked on
    // resume.
    var screen by rememberSaveable { mutableStateOf(Screen.HOME) }

    // Au retour dans l'app : on revérifie l'accès au stockage et on remesure la mémoire.
    // Aucun scan n'est relancé ici : le scan ne part qu'au tap.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        hasAccess = StorageAccess.has(ctx)
        vm.refreshStorage()
    }

    // Permissions de stockage runtime, utilisées avant Android 11.
    val legacyPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        // Re-reads access from the system rather than trusting the returned grant map.
        hasAccess = StorageAccess.has(ctx)
        vm.refreshStorage()
    }

    // Refreshes storage whatever result the dialog returns. If there is no intent, the dialog
    // can't be used, or launch throws, onClearCaches opens storage settings instead, wrapped so a
    // missing settings screen doesn't crash.
    val clearCache = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { vm.refreshStorage() }

    when (screen) {
        Screen.HOME -> HomeScreen(
            vm = vm,
            hasAccess = hasAccess,
            onRequestAccess = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android 11 this opens a settings screen with no result callback here,
                    // so the ON_RESUME effect re-reads access when the user returns.
                    StorageAccess.openAllFilesSettings(ctx)
                } else {
                    legacyPermission.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ),
                    )
                }
            },
            onScan = { vm.startScan(); screen = Screen.SCAN },
            onClearCaches = {
                val intent = StorageAccess.clearCacheIntent()
                val launched = intent != null &&
                    StorageAccess.canUseClearCacheDialog(ctx) &&
                    runCatching { clearCache.launch(intent) }.isSuccess
                if (!launched) runCatching { ctx.startActivity(StorageAccess.storageSettingsIntent()) }
            },
        )
        Screen.SCAN -> {
            // Annule le scan et revient à l'accueil, y compris via le retour matériel.
            val goHome = { vm.resetScan(); screen = Screen.HOME }
            // Registered only while SCAN is shown, so on HOME the back press keeps its default
            // behaviour.
            BackHandler(onBack = goHome)
            ScanScreen(vm = vm, onBack = goHome)
        }
    }
}
