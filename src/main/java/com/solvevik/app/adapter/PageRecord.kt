/*
 * Pairs a Paragraph with its Sequence; both are mutable.
 */
package com.solvevik.app.adapter

import com.solvevik.app.models.Paragraph
import com.solvevik.app.models.Sequence

class PageRecord(
        var paragraph: Paragraph,
        var sequence: Sequence)
