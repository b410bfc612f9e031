/*
 * Draws a donut chart onto the Canvas held in context, sized by size. The owner must set context,
 * size and chartDataList before calling drawChart. Each item with a large enough share becomes a
 * ring segment between the inner and outer radius, placed one after another from angle zero, with
 * its name and percentage written in the middle of the ring. An empty list draws one light grey
 * ring instead. The shared paint is restyled for every segment and by textSizeWithFont, so its
 * settings change as drawing proceeds.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class PieChartDrawing {
  val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  var size: CGSize = CGSizeMake(0.0, 0.0)
  var chartDataList: MutableList<PieChartItem> = mutableListOf()
  var context: Canvas = Canvas()
  var showValue = true

  //----------------------------------------------------------------------------
  fun drawChart() {
    val center = CGPointMake(
      this.size.width / 2,
      this.size.height / 2
    )

    val px = center.x
    val py = center.y

    // The inner radius is this fraction of the outer one, which forms the hole.
    val smallRadiusRate = 0.268

    val outerRadius = min(px, py) - 1
    val innerRadius = outerRadius * smallRadiusRate
    // Labels sit halfway between the two radii: with outerRadius 100, innerRadius is 26.8 and
    // maxTextRadius is 100 × (0.268 + 0.366) = 63.4.
    val maxTextRadius = outerRadius * (smallRadiusRate + (1.0 - smallRadiusRate) / 2.0)

    // The font scales with the width: a width of 115 gives a font size of 5.
    val textFontSize = this.size.width / 23
    val textColor = Color.black

    if (this.chartDataList.isNotEmpty()) {
      var totalDegree = 0.0
      for (item in chartDataList) {
        val currentDegree = DEGREES_TO_RADIANS(item.percentage / 100 * 360)

        // Segments at or below this angle are skipped entirely and do not advance totalDegree, so
        // the next segment starts where the skipped one would have.
        if (currentDegree > 0.02) {
          val start = totalDegree
          val end = totalDegree + currentDegree
          val center = totalDegree + currentDegree / 2

          var currentEnd = end
          // A single item at exactly 100% is shortened by a tiny amount so that its start and end
          // angles differ.
          if (item.percentage == 100.0) {
            currentEnd -= 0.000001
          }

          val innerStart = CGPointMake(px + innerRadius * cos(start), py + innerRadius * sin(start))
          val innerEnd = CGPointMake(px + innerRadius * cos(currentEnd), py + innerRadius * sin(currentEnd))
          val outerStart = CGPointMake(px + outerRadius * cos(start), py + outerRadius * sin(start))
          val middleCenter = CGPointMake(px + maxTextRadius * cos(center), py + maxTextRadius * sin(center))

          val path = Path()

          // Outline order: inner start, out to the outer edge, along the outer arc, in to the
          // inner end, then back along the inner arc, and close.
          path.moveTo(innerStart)
          path.lineTo(outerStart)
          path.arcTo(
            px - outerRadius, py - outerRadius, px + outerRadius, py + outerRadius,
            start,
            currentEnd - start,
            false
          )
          path.lineTo(innerEnd)
          path.arcTo(
            px - innerRadius, py - innerRadius, px + innerRadius, py + innerRadius,
            currentEnd,
            start - currentEnd,
            false
          )
          path.close()

          this.paint.style = Paint.Style.FILL
          this.paint.color = item.color
          this.context.drawPath(path, paint)

          // Only slices above 3% get labels, so small slices stay unlabelled.
          if (this.showValue && item.percentage > 3) {
            this.paint.color = textColor

            var text = item.text
            // Names longer than 12 characters are cut to 12 and get "..", so a 15-character name
            // becomes 14 characters.
            if (text.length > 12) {
              text = "%s..".format(text.substring(0, 12))
            }

            var textSize = this.textSizeWithFont(text, textFontSize)
            // The name box sits just above the middle point and the percentage box just below it,
            // both centred horizontally, so the two lines stack around middleCenter.
            var nameRect = CGRectMake(
              middleCenter.x - textSize.width / 2,
              middleCenter.y - textSize.height,
              textSize.width,
              textSize.height
            )

            drawText(text, nameRect, this.context, this.paint)

            text = item.percentageText
            textSize = this.textSizeWithFont(text, textFontSize)
            nameRect = CGRectMake(
              middleCenter.x - textSize.width / 2,
              middleCenter.y,
              textSize.width,
              textSize.height
            )

            drawText(text, nameRect, this.context, this.paint)
          }

          // The next slice starts where this one ends.
          totalDegree = currentEnd
        }
      }
    } else {
      // With no items, one full grey ring is drawn without labels.
      val path = Path()

      val end = 2 * Math.PI

      val innerStart = CGPointMake(px + innerRadius * cos(0.0), py + innerRadius * sin(0.0))
      val innerEnd = CGPointMake(px + innerRadius * cos(end - 0.000001), py + innerRadius * sin(end - 0.000001))
      val outerStart = CGPointMake(px + outerRadius * cos(0.0), py + outerRadius * sin(0.0))
      val middleCenter = CGPointMake(px + maxTextRadius * cos(end / 2), py + maxTextRadius * sin(end / 2))

      path.moveTo(innerStart)
      path.lineTo(outerStart)
      path.arcTo(
        px - outerRadius, py - outerRadius, px + outerRadius, py + outerRadius,
        0.0,
        end - 0.000001,
        false
      )
      path.lineTo(innerEnd)
      path.arcTo(
        px - innerRadius, py - innerRadius, px + innerRadius, py + innerRadius,
        end - 0.000001,
        -(end - 0.000001),
        false
      )
      path.close()

      this.paint.style = Paint.Style.FILL
      this.paint.color = 0xFFEEEEEE.toInt()
      this.context.drawPath(path, paint)
    }
  }

  //----------------------------------------------------------------------------
  fun textSizeWithFont(text: String, fontSize: Double): CGSize {
    // This changes the shared paint, so later text drawing uses this font size. The returned
    // height is the font size itself, not a measured height.
    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL))
    paint.textSize = fontSize.toFloat()

    val textWidth = paint.measureText(text)

    return CGSizeMake(textWidth.toDouble(), fontSize)
  }
}
