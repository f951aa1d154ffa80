/*
 * Holds the cleaner's screen state as StateFlows: storage summary, scan phase and the set of
 * selected file paths. startScan streams progress into Scanning, preselects paths from
 * default-selected groups and then posts Results. clean deletes only the chosen items, posts Done
 * and then reloads the storage summary.
 */
package com.briraro.phonecleaner

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.briraro.phonecleaner.data.Cleaner
import com.briraro.phonecleaner.data.JunkItem
import com.briraro.phonecleaner.data.JunkScanner
import com.briraro.phonecleaner.data.StorageAccess
import com.briraro.phonecleaner.data.StorageRepository
import com.briraro.phonecleaner.data.StorageSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MainViewModel(app: Application) : AndroidViewModel(app) {
    val scanner = JunkScanner()

    private val _summary = MutableStateFlow<StorageSummary?>(null)
    val summary: StateFlow<StorageSummary?> = _summary

    private val _scan = MutableStateFlow<ScanState>(ScanState.Idle)
    val scan: StateFlow<ScanState> = _scan

    private val _selected = MutableStateFlow<Set<String>>(emptySet())
    val selected: StateFlow<Set<String>> = _selected

    private var scanJob: Job? = null

    fun refreshStorage() {
        val ctx = getApplication<Application>()
        viewModelScope.launch(Dispatchers.IO) {
            _summary.value = StorageRepository.load(ctx, StorageAccess.has(ctx))
        }
    }

    fun startScan() {
        // A second call while a scan is running does nothing, so two scans never write the same
        // flows at once.
        if (scanJob?.isActive == true) return
        _scan.value = ScanState.Scanning(0, "")
        scanJob = viewModelScope.launch {
            val groups = scanner.scan { files, folder ->
                _scan.value = ScanState.Scanning(files, folder)
            }
            // Selects every path from groups whose type has selectedByDefault; two such groups of
            // 3 and 2 items give 5 selected paths, set before Results appears.
            _selected.value = groups.filterKeys { it.selectedByDefault }
                .values.flatten().mapTo(HashSet()) { it.path }
            _scan.value = ScanState.Results(groups)
        }
    }

    fun resetScan() {
        scanJob?.cancel()
        scanJob = null
        _scan.value = ScanState.Idle
        _selected.value = emptySet()
    }

    fun toggle(item: JunkItem) {
        val s = _selected.value
        // A new set is assigned each time so the StateFlow emits; a present path is removed and an
        // absent one added.
        _selected.value = if (item.path in s) s - item.path else s + item.path
    }

    fun setCategory(items: List<JunkItem>, on: Boolean) {
        val paths = items.map { it.path }
        // Turning on adds all paths, and the set drops any that were already selected.
        _selected.value = if (on) _selected.value + paths else _selected.value - paths.toSet()
    }

    fun clean() {
        // Only a Results state can be cleaned; any other state, or an empty selection, makes this
        // a no-op.
        val results = _scan.value as? ScanState.Results ?: return
        val chosen = results.chosen(_selected.value)
        if (chosen.isEmpty()) return
        _scan.value = ScanState.Cleaning
        viewModelScope.launch {
            _scan.value = ScanState.Done(Cleaner.delete(getApplication(), chosen))
            // Reloads the summary after deletion so it reflects the freed space.
            refreshStorage()
        }
    }
}
