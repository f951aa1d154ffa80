/*
 * Draws the home screen from a nullable storage summary and the storage-access flag, and sends
 * button presses back through caller-supplied callbacks. HomeScreen is the only part that reads
 * the view model; it collects the summary flow and passes plain values into HomeContent, so the
 * body and its private cards hold no state beyond scroll position and a remembered link listener.
 * The access flag decides which parts appear: the access card shows only without access, and the
 * scan button works only with it. All cards share XcpCard for shape, colour and padding.
 */
package com.briraro.phonecleaner.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.briraro.phonecleaner.MainViewModel
import com.briraro.phonecleaner.R
import com.briraro.phonecleaner.data.StorageSummary
import com.briraro.phonecleaner.ui.theme.xcpAccent
import com.briraro.phonecleaner.ui.theme.xcpAmber
import com.briraro.phonecleaner.ui.theme.xcpCyan
import com.briraro.phonecleaner.ui.theme.xcpGrey
import com.briraro.phonecleaner.ui.theme.xcpSurfaceHi
import com.briraro.phonecleaner.ui.theme.xcpViolet

/**
 * Responsive content width. On narrow phones the column fills the width with
 * 20dp gutters; on wide screens (tablets, landscape, unfolded foldables) it
 * tops out here and centers, so text lines and cards don't stretch edge to
 * edge.
 */
val CONTENT_MAX_WIDTH = 600.dp

/**
 * Home screen: collects [MainViewModel.summary] and renders it through
 * [HomeContent].
 */
@Composable
fun HomeScreen(
    vm: MainViewModel,
    hasAccess: Boolean,
    onRequestAccess: () -> Unit,
    onScan: () -> Unit,
    onClearCaches: () -> Unit,
) {
    // Collection is tied to the lifecycle, so flow updates stop while the screen is below STARTED;
    // each new summary recomposes HomeContent with the latest value.
    val summary by vm.summary.collectAsStateWithLifecycle()
    HomeContent(
        summary = summary,
        hasAccess = hasAccess,
        onRequestAccess = onRequestAccess,
        onScan = onScan,
        onClearCaches = onClearCaches,
    )
}

/**
 * Stateless body of [HomeScreen]: header, storage card, access card (only
 * without access), scan button, cache card and footer.
 */
@Composable
fun HomeContent(
    summary: StorageSummary?,
    hasAccess: Boolean,
    onRequestAccess: () -> Unit,
    onScan: () -> Unit,
    onClearCaches: () -> Unit,
) {
    ScreenColumn {
        Column {
            Text(
                stringResource(R.string.app_name),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            Text(
                stringResource(R.string.tagline),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.secondary,
            )
        }

        // A null summary is passed on as is; StorageCard shows a progress bar until the
        // first value arrives.
        StorageCard(summary)

        // Once access is granted the card is removed, and the scan button below moves up
        // in its place.
        if (!hasAccess) AccessCard(onRequestAccess)

        // The button stays visible without access but is disabled, so onScan is only
        // called after access has been granted.
        WideButton(stringResource(R.string.scan_junk), enabled = hasAccess, onClick = onScan)

        // The clear button in this card is always enabled; hasAccess only chooses its
        // label.
        CacheCard(hasAccess = hasAccess, onClearCaches = onClearCaches)

        AppFooter()
    }
}

/**
 * The frame every screen shares: a scrolling column of [content] inside the system-bar insets,
 * centred and capped at [CONTENT_MAX_WIDTH].
 */
@Composable
internal fun ScreenColumn(content: @Composable ColumnScope.() -> Unit) {
    // The Scaffold inner padding is applied before verticalScroll, so scrolling stays inside the
    // system-bar insets.
    Scaffold(containerColor = MaterialTheme.colorScheme.background) { pad ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter,
        ) {
            // widthIn comes before fillMaxWidth, so the column fills the width only up to
            // CONTENT_MAX_WIDTH, and the Box's TopCenter alignment centres it. The 20dp horizontal
            // padding is inside that cap, so text spans at most 560dp.
            Column(
                modifier = Modifier
                    .widthIn(max = CONTENT_MAX_WIDTH)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                content = content,
            )
        }
    }
}

/** A full-width main action button, as tall as a thumb. */
@Composable
internal fun WideButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(16.dp),
    ) { Text(text) }
}

/** Storage overview: usage ring with percentage, per-category legend and a
 *  used/total/free summary line; a progress bar while [summary] is null. */
@Composable
private fun StorageCard(summary: StorageSummary?) {
    XcpCard {
        Text(stringResource(R.string.storage), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(16.dp))
        // The labelled return exits only the XcpCard content lambda, so the ring, legend and
        // summary line are skipped while data is loading.
        if (summary == null) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth()); return@XcpCard
        }
        // With a known breakdown the ring gets five category arcs; otherwise one "used" arc of
        // summary.used bytes keeps the gauge correct without category data.
        val segments = if (summary.breakdownKnown) listOf(
            Segment(stringResource(R.string.cat_images), summary.images, xcpCyan),
            Segment(stringResource(R.string.cat_videos), summary.videos, xcpAccent),
            Segment(stringResource(R.string.cat_audio), summary.audio, xcpAmber),
            Segment(stringResource(R.string.cat_documents), summary.documents, xcpViolet),
            Segment(stringResource(R.string.cat_other), summary.other, xcpGrey),
        ) else listOf(Segment(stringResource(R.string.cat_used), summary.used, xcpAccent))
        // Integer division truncates, e.g. used 45 of total 60 gives 4500 / 60 = 75%, and 59.9%
        // shows as 59%. A zero or negative total shows 0% instead of dividing by zero.
        val pct = if (summary.total > 0) (summary.used * 100 / summary.total).toInt() else 0
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Fixed 132dp box; the percentage text is stacked over the ring's centre by the Box's
            // centre alignment.
            Box(modifier = Modifier.size(132.dp), contentAlignment = Alignment.Center) {
                StorageRing(segments = segments, total = summary.total, modifier = Modifier.fillMaxSize())
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("$pct%", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.used), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Spacer(Modifier.width(20.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Legend entries follow the same order and colours as the ring arcs, so each dot
                // matches its arc.
                segments.forEach { s ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.size(10.dp).background(s.color, CircleShape))
                        Spacer(Modifier.width(8.dp))
                        Column {
                            Text(s.label, style = MaterialTheme.typography.bodySmall)
                            Text(formatStorageSize(s.bytes), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        // The used, total and free sizes are passed as format arguments to the storage_summary
        // string resource.
        Text(
            stringResource(R.string.storage_summary, formatStorageSize(summary.used), formatStorageSize(summary.total), formatStorageSize(summary.free)),
            style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Delegates to formatSize; used for every size shown on this card.
 */
private fun formatStorageSize(b: Long) = formatSize(b)

/** Donut gauge: a background track plus one arc per [segments] entry whose sweep
 *  exceeds 0.3°, each sized [Segment.bytes]/[total] of a full turn starting from 12 o'clock. */
@Composable
private fun StorageRing(segments: List<Segment>, total: Long, modifier: Modifier) {
    // The Canvas takes its size from the caller's modifier; StorageCard passes fillMaxSize inside
    // the 132dp box.
    Canvas(modifier = modifier) {
        val stroke = 16.dp.toPx()
        val inset = stroke / 2
        // A stroke is centred on its path, so the arc bounds are shrunk by one stroke width and
        // offset by half a stroke to keep the full 16dp band inside the canvas.
        val arcSize = Size(size.width - stroke, size.height - stroke)
        val topLeft = Offset(inset, inset)
        // The full 360° track is drawn first, so any part not covered by segments, including free
        // space, shows the track colour.
        drawArc(xcpSurfaceHi, 0f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
        // With no valid total only the empty track is drawn, which also avoids dividing by zero
        // below.
        if (total <= 0L) return@Canvas
        // In Compose 0° points to 3 o'clock and angles increase clockwise, so -90° starts at 12
        // o'clock.
        var start = -90f
        for (s in segments) {
            // Float times Long gives a Float, e.g. 32 GB of a 128 GB total gives 360 × 32 / 128 =
            // 90°.
            val sweep = 360f * s.bytes / total
            // Arcs of 0.3° or less are not drawn, so tiny categories leave no stray cap on the
            // ring.
            if (sweep > 0.3f) drawArc(s.color, start, sweep, false, topLeft, arcSize, style = Stroke(stroke))
            // The start angle moves on even for skipped arcs, so later segments keep their true
            // positions.
            start += sweep
        }
    }
}

/**
 * Prompt card shown only while access is missing; its button calls onRequestAccess and leaves the
 * result to the caller, which passes an updated hasAccess back in.
 */
@Composable
private fun AccessCard(onRequestAccess: () -> Unit) {
    XcpCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.secondary)
            Spacer(Modifier.width(10.dp))
            Text(stringResource(R.string.access_title), style = MaterialTheme.typography.titleMedium)
        }
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.access_body),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = onRequestAccess,
            shape = RoundedCornerShape(12.dp),
        ) { Text(stringResource(R.string.access_button)) }
    }
}

/**
 * Card describing app-cache clearing, with an outlined button that calls
 * [onClearCaches]; the button label depends on [hasAccess].
 */
@Composable
private fun CacheCard(hasAccess: Boolean, onClearCaches: () -> Unit) {
    XcpCard {
        Text(stringResource(R.string.cache_title), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(R.string.cache_body),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        // onClearCaches is called whatever the access state; what it does is up to the caller.
        OutlinedButton(
            onClick = onClearCaches,
            shape = RoundedCornerShape(12.dp),
        ) {
            // The label resource is chosen only by hasAccess; the card title and body text stay
            // the same in both states.
            Text(
                stringResource(
                    if (hasAccess) R.string.cache_button
                    else R.string.cache_button_settings
                )
            )
        }
    }
}

/**
 * Footer with a version line that carries an inline website link, and a privacy note beneath it.
 */
@Composable
private fun AppFooter() {
    val context = LocalContext.current
    val websiteUrl = stringResource(R.string.website_url)
    val websiteLabel = stringResource(R.string.website_label)
    val footerStyle = TextLinkStyles(
        style = SpanStyle(
            color = MaterialTheme.colorScheme.secondary,
            textDecoration = TextDecoration.Underline,
        ),
    )
    // Keyed on context and URL, so the listener is rebuilt only when one of them changes, not on
    // every recomposition.
    val openWebsite = remember(context, websiteUrl) {
        LinkInteractionListener {
            // runCatching swallows any exception from startActivity, such as no app able to open
            // the URL, so a tap can fail silently without crashing the screen.
            runCatching {
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the local context is not
                // an Activity.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
        }
    }

    Column(
        modifier = Modifier.padding(top = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = buildAnnotatedString {
                // The version text is a format argument of the version_label string, so
                // translations can place it anywhere in the sentence.
                append(stringResource(R.string.version_label, "1.0.1"))
                append(" - ")
                // Only the appended websiteLabel carries the clickable annotation; the tag
                // "website" names it, and a tap calls openWebsite.
                withLink(LinkAnnotation.Clickable("website", footerStyle, openWebsite)) {
                    append(websiteLabel)
                }
            },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            stringResource(R.string.privacy_footer),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Full-width rounded surface card that lays out [content] in a column with
 * 20dp padding.
 */
@Composable
fun XcpCard(content: @Composable () -> Unit) {
    // fillMaxWidth makes every card as wide as the capped content column, so all cards line up
    // with the scan button.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        // Callers emit their children straight into this padded Column, which is why the cards
        // stack text, rows and spacers vertically without their own Column.
        Column(Modifier.padding(20.dp)) { content() }
    }
}

/** One arc of the storage ring and its legend entry. */
private data class Segment(val label: String, val bytes: Long, val color: Color)
