// Plain stand-in for PSPDFKit's HtmlToPdfConverter. PSPDFKit renders HTML to PDF with its own
// engine, which is not rebuilt here: this writes a one-page PDF holding the title and the HTML's
// text (tags removed), so that the bridge's "HTML to PDF" call yields a real PDF file.
package com.pspdfkit.document.html

import android.content.Context
import io.reactivex.Completable
import java.io.File

class HtmlToPdfConverter private constructor(private val html: String) {
    private var title: String = ""

    fun title(title: String) = apply { this.title = title }

    fun convertToPdfAsync(output: File): Completable = Completable.fromAction {
        val text = html.replace(Regex("<(script|style)[^>]*>.*?</\\1>", RegexOption.DOT_MATCHES_ALL), " ")
            .replace(Regex("<[^>]+>"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
        output.writeBytes(onePagePdf(listOf(title) + text.chunked(90)))
    }

    private fun onePagePdf(lines: List<String>): ByteArray {
        val content = buildString {
            append("BT /F1 11 Tf 40 800 Td 14 TL\n")
            lines.take(50).forEach { line ->
                val escaped = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                append("(").append(escaped.filter { it.code in 32..126 }).append(") '\n")
            }
            append("ET")
        }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { index, body ->
            val offset = pdf.length
            pdf.append("${index + 1} 0 obj\n$body\nendobj\n")
            offset
        }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toString().toByteArray(Charsets.US_ASCII)
    }

    companion object {
        @JvmStatic
        fun fromHTMLString(context: Context, html: String) = HtmlToPdfConverter(html)
    }
}
