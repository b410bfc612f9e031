/*
 * Lays out weighted items as a treemap, giving each item a rectangle whose area follows its share
 * of the total value. buildRecusive appends one rectangle per item to the caller's list, in input
 * order. It places up to three items directly. Longer lists go through smartSplitList, which calls
 * evenSplitList twice to cut the list into three consecutive groups, lays the groups out as three
 * items and then recurses into each group. Only leaf rectangles get the margin, through
 * rectWithMargin.
 */
package com.velrivo.money

class VisualItemUtil()
{
    companion object
    {
        // Cuts the list where the running value passes 66% of the total. Example: values 5, 3, 1,
        // 1 sum to 10, so the threshold is 6.6. After 5 the running sum is 5, after 3 it is 8 and
        // the loop stops, which gives [5] and [3, 1, 1].
        fun evenSplitList(list: List<KeyDoubleItem>): List<List<KeyDoubleItem>>
        {
            if (list.size <= 1)
            {
                // Fewer than two items give an empty list, not two parts, so a caller that indexes
                // [0] and [1] needs at least two items.
                return arrayListOf()
            }
            else if (list.size == 2)
            {
                return arrayListOf(arrayListOf(list[0]), arrayListOf(list[1]))
            }

            val twoThirdsSum = sumValue(list) * 0.66
            var preSum = 0.0
            var index = 0
            for (item in list)
            {
                preSum += item.value
                if (preSum > twoThirdsSum)
                {
                    break
                }

                index++
            }

            if (index == 0) // at least 1
            {
                index = 1
            }

            // For values 1, 1, 8 the loop stops at index 2, which this step clamps to 1, giving
            // [1] and [1, 8].
            if (index >= list.size - 1) // at least 2 left for the second part
            {
                index = list.size - 2
            }

            return arrayListOf(list.subList(0, index), list.subList(index, list.size))
        }

        // Needs at least three items. The suffix of the first split then has two or more items, so
        // the second split also yields two non-empty parts. Continuing 5, 3, 1, 1: [3, 1, 1]
        // splits at threshold 3.3 into [3] and [1, 1], so the group sums are 5, 3 and 2.
        fun smartSplitList(rect: CGRect, margin: Double, list: List<KeyDoubleItem>): List<RectListItem>
        {
            val splitted = mutableListOf<RectListItem>()
            val split12 = evenSplitList(list)
            val list1 = split12[0]
            val split34 = evenSplitList(split12[1])
            val list2 = split34[0]
            val list3 = split34[1]

            val splitSumArray = arrayListOf(KeyDoubleItem.create(sumValue(list1)), KeyDoubleItem.create(sumValue(list2)), KeyDoubleItem.create(sumValue(list3)))
            val rectList = mutableListOf<CGRect>()
            // The group sums are laid out as the three-item case, so rectList receives exactly
            // three rects, in the order list1, list2, list3.
            buildRecusive(rect, margin, splitSumArray, rectList)

            splitted.add(RectListItem.create(rectList[0], list1))
            splitted.add(RectListItem.create(rectList[1], list2))
            splitted.add(RectListItem.create(rectList[2], list3))
            return splitted
        }

        fun sumValue(list: List<KeyDoubleItem>): Double
        {
            var sum = 0.0
            for (item in list)
            {
                sum += item.value
            }
            return sum
        }

        // inout rectList
        fun buildRecusive(rect: CGRect, margin: Double, list: List<KeyDoubleItem>, rectList: MutableList<CGRect>)
        {
            // An empty list adds nothing, because no branch below matches size 0.
            val sum = sumValue(list)
            val ratios = list.map { it.value / sum }

            val width = rect.size.width
            val height = rect.size.height
            val x = rect.origin.x
            val y = rect.origin.y
            if (ratios.size > 3)
            {
                // Group rects use zero margin and the real margin is passed down, so each leaf is
                // inset once rather than once per level. The depth-first recursion appends the
                // leaves in input order.
                val splitList = smartSplitList(rect, 0.00, list)
                for (splitItem in splitList)
                {
                   buildRecusive(splitItem.rect, margin, splitItem.list, rectList)
                }
            }
            else if (ratios.size == 1)
            {
                rectList.add(rectWithMargin(x, y, width, height, margin))
            }
            else if (ratios.size == 2)
            {
                val ratio1 = ratios[0]
                val ratio2 = ratios[1]
                if (width > height)
                {
                    val w1 = width * ratio1
                    rectList.add(rectWithMargin(x, y, w1, height, margin))
                    val w2 = width * ratio2
                    rectList.add(rectWithMargin(x + w1, y, w2, height, margin))
                }
                else
                {
                    val h1 = height * ratio1
                    rectList.add(rectWithMargin(x, y, width, h1, margin))
                    val h2 = height * ratio2
                    rectList.add(rectWithMargin(x, y + h1, width, h2, margin))
                }
            }
            else if (ratios.size == 3)
            {
                val ratio1 = ratios[0]
                val ratio2 = ratios[1]
                val ratio3 = ratios[2]
                // The first item takes a full strip along the longer side, and the other two share
                // the rest in the ratio ratio2 : ratio3. Example: a 100 by 60 rect with ratios
                // 0.5, 0.3, 0.2 gives w1 50, h2 = 60 × 0.3 / 0.5 = 36 and h3 24.
                if (width > height)
                {
                    val w1 = width * ratio1
                    val ratio23 = ratio2 + ratio3
                    val h2 = height * ratio2 / ratio23
                    rectList.add(rectWithMargin(x, y, w1, height, margin))
                    val rightX = x + w1
                    val rightW = width * (1 - ratio1)
                    rectList.add(rectWithMargin(rightX, y, rightW, h2, margin))
                    val h3 = height * ratio3 / ratio23
                    rectList.add(rectWithMargin(rightX, y + h2, rightW, h3, margin))
                }
                else
                {
                    val h1 = height * ratio1
                    val ratio23 = ratio2 + ratio3
                    val w2 = width * ratio2 / ratio23
                    rectList.add(rectWithMargin(x, y, width, h1, margin))
                    val bottomY = y + h1
                    val bottomH = height * (1 - ratio1)
                    rectList.add(rectWithMargin(x, bottomY, w2, bottomH, margin))
                    val w3 = width * ratio3 / ratio23
                    rectList.add(rectWithMargin(x + w2, bottomY, w3, bottomH, margin))
                }
            }
        }

        // keeps the size positive after the margin is taken off; invalid results become CGRectZero
        fun rectWithMargin(originX: Double, originY: Double, width: Double, height: Double, margin: Double): CGRect
        {
            // Shifting the origin by the margin and shrinking the size by the same amount keeps
            // the far edges in place, so neighbours end up one margin apart. A side no larger than
            // the margin ends at 0.001; for example, width 3 with margin 4 becomes 0.001.
            var adjustedWidth = width
            if (adjustedWidth - margin <= 0)
            {
                adjustedWidth = margin + 0.001
            }
            var adjustedHeight = height
            if (adjustedHeight - margin <= 0)
            {
                adjustedHeight = margin + 0.001
            }
            var rect = CGRectMake(originX + margin, originY + margin, adjustedWidth - margin, adjustedHeight - margin)
            if (!isValidRect(rect))
            {
                rect = CGRectZero
            }

            if (!Util.isValidFloat(rect.origin.x) || !Util.isValidFloat(rect.origin.y) || !Util.isValidFloat(rect.size.width) || !Util.isValidFloat(rect.size.height))
            {
               rect = CGRectZero
            }
            return rect
        }
    }
}
