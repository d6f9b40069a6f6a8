/*
 * One page of a PDF shown in the document viewer: the page image across the screen's width, on
 * white, read out as "<document>, page n of count" by accessibility services.
 */
package com.calberio.core.util.pdf.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.core.R

@Composable
fun PdfPage(
    imageBitmap: ImageBitmap,
    pdfTitle: String,
    pageIndex: Int,
    pagesCount: Int,
    modifier: Modifier = Modifier,
) {
    Image(
        bitmap = imageBitmap,
        contentDescription = stringResource(R.string.pdf_page_description, pdfTitle, pageIndex, pagesCount),
        contentScale = ContentScale.FillWidth,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(Color.White),
    )
}
