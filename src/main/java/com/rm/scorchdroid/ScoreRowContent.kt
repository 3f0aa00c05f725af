/*
 * Builds the lazy-list item composable for one scoreboard row of a HudDialog.Scores dialog. A left
 * section, weighted 3, shows an optional avatar, a dot in the player's color and the player's
 * name. Four ScoreCell columns follow it, holding score, kills, wins and money. The avatar is
 * resolved against dialog.dataRoot, so each row's image comes from that dialog's data location.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal fun ScoreRowContent(
    items: List<PlayerEntry>,
    dialog: HudDialog.Scores
): @Composable LazyItemScope.(index: Int) -> Unit {
    return { index ->
        val item = items[index]
        Row(
            Modifier.padding(vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                Modifier.weight(3f).padding(end = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val avatar = rememberAvatarBitmap(dialog.dataRoot, item.avatar)
                // rememberAvatarBitmap can yield null. In that case both the image and its 5dp gap
                // are skipped, and the color dot starts the section.
                if (avatar != null) {
                    Image(
                        bitmap = avatar,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp).clip(RoundedCornerShape(3.dp))
                    )
                    Spacer(Modifier.width(5.dp))
                }
                Box(
                    Modifier.size(10.dp).background(Color(item.colorArgb), CircleShape)
                )
                Spacer(Modifier.width(6.dp))
                // The local player's name is bold and dead players are drawn at 45% alpha. Long
                // names stay on one line and end in an ellipsis.
                Text(
                    text = item.name,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = if (item.isMe) FontWeight.Bold else FontWeight.Normal,
                    color = if (item.alive) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Each column passes its own number: 1.2 for score, 1 for kills and wins, and 1.5 for
            // money.
            ScoreCell(item.score.toString(), 1.2f)
            ScoreCell(item.kills.toString(), 1f)
            ScoreCell(item.wins.toString(), 1f)
            ScoreCell("$" + item.money, 1.5f)
        }
    }
}
