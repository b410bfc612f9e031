package com.velrivo.money

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Base of the table rows. A row is a strip at each side (leftActionView and rightActionView,
 * actionWidth wide) with the contentView between them; subclasses add their views to contentView.
 * The accessory (disclosure arrow, check mark, more, add) sits at the right end of contentView, and
 * a hairline runs along the bottom. A tap on the row runs cellSelectedBlock; the table gives the
 * row the height cellHeight() reports.
 */
open class BaseTableViewCell : LayoutView() {

    /** Where subclasses add their views; it spans the row between the two action strips. */
    @get:JvmName("contentViewValue")
    val contentView: ConstraintLayout = ConstraintLayout(context)

    /** The row's content area, for callers that use the Java accessor form. */
    fun getContentView(): ConstraintLayout = contentView

    /** The strip at the left of the row, leftActionWidth wide. */
    val leftActionView: ConstraintLayout = ConstraintLayout(context)

    /** The strip at the right of the row, rightActionWidth wide. */
    val rightActionView: ConstraintLayout = ConstraintLayout(context)

    /**
     * The accessory view at the right end of contentView. Subclasses end their content on it
     * (`label - 5 - accessory`) when accessoryViewType is not None.
     */
    @get:JvmName("accessoryValue")
    val accessory: ImageView = ImageView(context)

    /** The accessory view, for callers that use the Java accessor form. */
    fun getAccessory(): View = accessory

    /** The hairline along the bottom of the row. */
    val separatorBottom: View = View(context)

    /**
     * Which accessory the row shows. Setting it shows the new accessory; content laid out against
     * the accessory follows at the next layoutSubviews, or at once through updateAccessoryView.
     */
    @get:JvmName("accessoryViewTypeValue") @set:JvmName("accessoryViewTypeValue")
    var accessoryViewType: AccessoryViewType = AccessoryViewType.Disclosure
        set(value) {
            field = value
            applyAccessoryViewType()
        }

    fun getAccessoryViewType(): AccessoryViewType = accessoryViewType

    fun setAccessoryViewType(type: AccessoryViewType) {
        accessoryViewType = type
    }

    /** Runs when the More or Add accessory is tapped. */
    var accessoryClickedBlock: (() -> Unit)? = null

    /**
     * Runs when the row is tapped, unless isClickable is false. Screens set it again on every bind,
     * because row views are reused.
     */
    @get:JvmName("cellSelectedBlockValue") @set:JvmName("cellSelectedBlockValue")
    var cellSelectedBlock: (() -> Unit)? = null

    fun setCellSelectedBlock(block: () -> Unit) {
        cellSelectedBlock = block
    }

    /** Row height in dp; 0 collapses the row. A row already in a table takes the new height. */
    @get:JvmName("cellHeightValue") @set:JvmName("cellHeightValue")
    var cellHeight: Int = 44
        set(value) {
            field = value
            applyRowHeight()
        }

    fun setCellHeight(height: Int) {
        cellHeight = height
    }

    /**
     * Row height in dp, set by the screen that shows the cell; when above 0 it wins over the
     * cell's own cellHeight.
     */
    @get:JvmName("preferredHeightValue") @set:JvmName("preferredHeightValue")
    var preferredHeight: Int = 0
        set(value) {
            field = value
            applyRowHeight()
        }

    fun setPreferredHeight(height: Int) {
        preferredHeight = height
    }

    /** Width in dp of each action strip, i.e. the row's inset on both sides. */
    @get:JvmName("actionWidthValue") @set:JvmName("actionWidthValue")
    var actionWidth: Int = 10
        set(value) {
            field = value
            applyActionWidth()
        }

    fun setActionWidth(width: Int) {
        actionWidth = width
    }

    /** Width in dp of the left strip, following actionWidth. */
    val leftActionWidth: Int
        get() = actionWidth

    /** Width in dp of the right strip, following actionWidth. */
    val rightActionWidth: Int
        get() = actionWidth

    /**
     * The row's adapter position in its table, or -1 when the cell is not in a table. It is read
     * when needed, so it stays right after rows above it were added or removed.
     */
    val positionInTable: Int
        get() = (parent as? RecyclerView)?.getChildAdapterPosition(this) ?: RecyclerView.NO_POSITION

    /** The repeating tasks started by startDelayTask; they stop when the cell leaves the window. */
    private val delayTaskList = mutableListOf<Runnable>()
    private val delayTaskHandler = Handler(Looper.getMainLooper())

    init {
        contentView.id = View.generateViewId()
        leftActionView.id = View.generateViewId()
        rightActionView.id = View.generateViewId()
        accessory.id = View.generateViewId()
        separatorBottom.id = View.generateViewId()

        addView(leftActionView, ConstraintLayout.LayoutParams(UiUtil.toPixelInt(actionWidth), 0).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(rightActionView, ConstraintLayout.LayoutParams(UiUtil.toPixelInt(actionWidth), 0).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(contentView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToRight = leftActionView.id
            rightToLeft = rightActionView.id
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // A hairline under the content, inset like it on the left.
        addView(separatorBottom, ConstraintLayout.LayoutParams(0, 1).apply {
            leftToLeft = contentView.id
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // The theme's list divider, so the hairline follows light and dark mode.
        val dividerAttributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        separatorBottom.background = dividerAttributes.getDrawable(0)
        dividerAttributes.recycle()

        // Pinned right and centred vertically; the bias keeps it at the right edge when a subclass
        // also ties its left side to a label.
        val accessorySize = UiUtil.toPixelInt(16)
        contentView.addView(accessory, ConstraintLayout.LayoutParams(accessorySize, accessorySize).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            horizontalBias = 1f
        })
        accessory.scaleType = ImageView.ScaleType.FIT_CENTER

        setOnClickListener {
            cellSelectedBlock?.invoke()
        }
    }

    /** Lays out the accessory for the current accessoryViewType; overrides call this. */
    override fun layoutSubviews() {
        super.layoutSubviews()
        applyAccessoryViewType()
    }

    /** Shows the accessory of the current type at once and lays the row out again for it. */
    fun updateAccessoryView() {
        layoutSubviews()
        requestLayout()
    }

    /**
     * Subclasses that refresh themselves on a timer start it here (startDelayTask). It is called
     * each time the cell enters the window; the timers stop when it leaves.
     */
    open fun scheduleTask() {
    }

    /** Runs block every delay milliseconds while the cell is in the window, first after one delay. */
    fun startDelayTask(block: () -> Unit, delay: Number) {
        val delayMillis = delay.toLong()
        val task = object : Runnable {
            override fun run() {
                block()
                delayTaskHandler.postDelayed(this, delayMillis)
            }
        }
        delayTaskList.add(task)
        delayTaskHandler.postDelayed(task, delayMillis)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleTask()
    }

    override fun onDetachedFromWindow() {
        delayTaskList.forEach { delayTaskHandler.removeCallbacks(it) }
        delayTaskList.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Height in dp the table gives the row: preferredHeight when a screen set one, otherwise the
     * height a screen gave the row with height(...), otherwise cellHeight. Cells whose height
     * follows their content override it.
     */
    open fun cellHeight(): Int {
        val height = layoutParams?.height ?: -1
        return if (preferredHeight > 0) preferredHeight else if (height >= 0) UiUtil.toPoint(height).roundToInt() else cellHeight
    }

    /**
     * Gives a row that is already in a table its new height, which wins over a height given
     * earlier with height(...). A cell not in a table keeps the size its parent gave it.
     */
    protected open fun applyRowHeight() {
        val params = layoutParams as? RecyclerView.LayoutParams ?: return
        params.height = UiUtil.toPixelInt(if (preferredHeight > 0) preferredHeight else cellHeight)
        layoutParams = params
    }

    /** Sizes both action strips to actionWidth. */
    private fun applyActionWidth() {
        val width = UiUtil.toPixelInt(actionWidth)
        for (actionView in listOf(leftActionView, rightActionView)) {
            val params = actionView.layoutParams ?: continue
            params.width = width
            actionView.layoutParams = params
        }
    }

    /**
     * Shows the accessory's icon, or hides it for None. A disclosure arrow promises that a tap
     * opens something, so a row that cannot be tapped shows none. Only More and Add answer taps
     * themselves; other accessories leave the tap to the row.
     */
    private fun applyAccessoryViewType() {
        val type = accessoryViewType
        val imageId = when (type) {
            AccessoryViewType.None -> 0
            AccessoryViewType.Disclosure -> if (isClickable) R.drawable.icon_gray_arrow_right else 0
            AccessoryViewType.CheckBox -> R.drawable.misc_checked
            AccessoryViewType.More -> R.drawable.icon_gray_more
            AccessoryViewType.Add -> R.drawable.icon_gray_add
        }
        if (imageId == 0) {
            accessory.setImageDrawable(null)
            accessory.visibility = View.GONE
        } else {
            accessory.setImageResource(imageId)
            accessory.visibility = View.VISIBLE
        }
        when (type) {
            AccessoryViewType.More, AccessoryViewType.Add -> {
                accessory.setOnClickListener { accessoryClickedBlock?.invoke() }
            }
            else -> {
                accessory.setOnClickListener(null)
                accessory.isClickable = false
            }
        }
    }
}
