/*
 * Builds a period formatter from an ordered list of printers, each writing one piece of a kotlinx
 * DateTimePeriod: a field value, a separator or a suffix. The zero mode and minimum digits are
 * copied when a field is appended, so they must be set before the append they should affect. Field
 * printers are also kept in a slot list indexed by field constant, which every field printer
 * shares and reads to decide whether a zero prints. toFormatter links each printer to its
 * neighbours, and separators and suffixes print only when those neighbours print.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

class KotlinxPeriodFormatterBuilder(
    private var printZeroSetting: Int = PRINT_ZERO_RARELY_LAST,
    private var minPrintedDigits: Int = 0,
    private val periodPrinters: MutableList<KotlinxPeriodPrinter> = mutableListOf(),
    private val periodFieldPrinters: MutableList<KotlinxPeriodFieldPrinter?> = mutableListOf()
) : RPeriodFormatterBuilder {
    /**
     * Fills slots 0 through MILLIS with null so the append methods can assign by field constant;
     * an empty list gets eight slots.
     */
    init {
        for (i in 0..MILLIS) {
            periodFieldPrinters.add(i, null)
        }
    }

    override fun printZeroAlways(): RPeriodFormatterBuilder {
        this.printZeroSetting = PRINT_ZERO_ALWAYS
        return this
    }

    override fun printZeroNever(): RPeriodFormatterBuilder {
        this.printZeroSetting = PRINT_ZERO_NEVER
        return this
    }

    override fun printZeroRarelyFirst(): RPeriodFormatterBuilder {
        this.printZeroSetting = PRINT_ZERO_RARELY_FIRST
        return this
    }

    override fun printZeroRarelyLast(): RPeriodFormatterBuilder {
        this.printZeroSetting = PRINT_ZERO_RARELY_LAST
        return this
    }

    override fun minimumPrintedDigits(minPrintedDigits: Int): RPeriodFormatterBuilder {
        this.minPrintedDigits = minPrintedDigits
        return this
    }

    /**
     * Assigning the slot replaces any earlier days printer, so after two appendDays calls only the
     * later one can print a lone zero, while both stay in the output sequence.
     */
    override fun appendDays(): RPeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, DAYS, periodFieldPrinters)
        this.periodFieldPrinters[DAYS] = printer
        this.periodPrinters.add(printer)
        return this
    }

    override fun appendHours(): RPeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, HOURS, periodFieldPrinters)
        this.periodFieldPrinters[HOURS] = printer
        this.periodPrinters.add(printer)
        return this
    }

    override fun appendMinutes(): RPeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, MINUTES, periodFieldPrinters)
        this.periodFieldPrinters[MINUTES] = printer
        this.periodPrinters.add(printer)
        return this
    }

    override fun appendSeconds(): RPeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, SECONDS, periodFieldPrinters)
        this.periodFieldPrinters[SECONDS] = printer
        this.periodPrinters.add(printer)
        return this
    }

    override fun appendSeparator(separator: String): RPeriodFormatterBuilder {
        this.periodPrinters.add(KotlinxPeriodSeparatorPrinter(separator))
        return this
    }

    override fun appendSuffix(suffix: String): RPeriodFormatterBuilder {
        this.periodPrinters.add(KotlinxPeriodAffixPrinter(suffix))
        return this
    }

    override fun appendSuffix(suffix: String, pluralText: String): RPeriodFormatterBuilder {
        this.periodPrinters.add(KotlinxPeriodPluralAffixPrinter(suffix, pluralText))
        return this
    }

    /**
     * Each printer gets the one before it as previous and, except the last, the one after it as
     * after. The formatter gets a copy of the list, but the printer objects are shared, so another
     * toFormatter call relinks the same objects.
     */
    override fun toFormatter(): RPeriodFormatter {
        var prev: KotlinxPeriodPrinter? = null
        for ((index, printer) in periodPrinters.withIndex()) {
            printer.setPrevious(prev)
            if (index < periodPrinters.size - 1) {
                prev = printer
                printer.setAfter(periodPrinters[index + 1])
            }
        }
        return KotlinxPeriodFormatter(periodPrinters.toList())
    }

    interface KotlinxPeriodPrinter {
        fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod)
        fun setPrevious(previous: KotlinxPeriodPrinter?)
        fun setAfter(after: KotlinxPeriodPrinter?)
        fun willPrint(dateTimePeriod: DateTimePeriod): Boolean
    }

    abstract class BaseKotlinxPeriodPrinter : KotlinxPeriodPrinter {
        private var previous: KotlinxPeriodPrinter? = null
        private var after: KotlinxPeriodPrinter? = null

        fun getPrevious(): KotlinxPeriodPrinter? {
            return this.previous
        }

        override fun setPrevious(previous: KotlinxPeriodPrinter?) {
            this.previous = previous
        }

        fun getAfter(): KotlinxPeriodPrinter? {
            return this.after
        }

        override fun setAfter(after: KotlinxPeriodPrinter?) {
            this.after = after
        }
    }

    /**
     * Holds the builder's slot list itself, so fields appended after this one are visible when
     * willPrint runs.
     */
    inner class KotlinxPeriodFieldPrinter(
        private val fieldMinPrintedDigits: Int,
        private val fieldPrintZeroSetting: Int,
        private val fieldType: Int,
        private val periodFieldPrinters: List<KotlinxPeriodFieldPrinter?>
    ) : BaseKotlinxPeriodPrinter() {
        /**
         * Pads on the left with zeros up to the minimum digits; the length counts a minus sign, so
         * with minimum 2 the value 5 prints as 05 but -5 stays -5.
         */
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (this.willPrint(dateTimePeriod)) {
                val fieldValue = getFieldValue(dateTimePeriod)
                val strLen = fieldValue.toString().length
                val delta = this.fieldMinPrintedDigits - strLen
                if (delta > 0) {
                    for (i in 1..delta) {
                        stringBuilder.append("0")
                    }
                }
                stringBuilder.append(fieldValue)
            }
        }

        /**
         * A zero prints only under PRINT_ZERO_ALWAYS, or under PRINT_ZERO_RARELY_LAST when the
         * whole period is zero and this printer still holds its field's slot.
         */
        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            val fieldValue = getFieldValue(dateTimePeriod)
            if (fieldValue != 0L) {
                return true
            }
            if (fieldValue == 0L && this.fieldPrintZeroSetting == PRINT_ZERO_ALWAYS) {
                return true
            }
            if (fieldValue == 0L &&
                this.fieldPrintZeroSetting == PRINT_ZERO_RARELY_LAST &&
                isZero(dateTimePeriod) && this.periodFieldPrinters[this.fieldType] == this
            ) {
                // Only the last appended field prints a zero value
                for (i in this.fieldType + 1..MILLIS) {
                    // Last means highest field constant among filled slots, not append order:
                    // after appendMinutes then appendDays, a zero period prints 0 only for
                    // minutes, because the days check finds the minutes slot filled.
                    if (this.periodFieldPrinters[i] != null) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        /**
         * Reads one component of the period, not a total: 90 minutes normalizes to hours 1 and
         * minutes 30, so a minutes field shows 30. Any other constant, MILLIS included, yields 0.
         */
        fun getFieldValue(dateTimePeriod: DateTimePeriod): Long {
            return when (this.fieldType) {
                DAYS ->
                    dateTimePeriod.days.toLong()
                HOURS ->
                    dateTimePeriod.hours.toLong()
                MINUTES ->
                    dateTimePeriod.minutes.toLong()
                SECONDS ->
                    dateTimePeriod.seconds.toLong()
                else ->
                    0
            }
        }

        /**
         * Ignores years, months and sub-second parts, so a period of two months alone counts as
         * zero here.
         */
        fun isZero(dateTimePeriod: DateTimePeriod): Boolean {
            return dateTimePeriod.days == 0 && dateTimePeriod.hours == 0 && dateTimePeriod.minutes == 0 && dateTimePeriod.seconds == 0
        }
    }

    class KotlinxPeriodSeparatorPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                stringBuilder.append(affix)
            }
        }

        /**
         * Needs both neighbours to exist and print, so a separator between days and hours vanishes
         * when either is skipped, and one at either end of the list never prints.
         */
        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            return when {
                getPrevious() != null &&
                    getPrevious()!!.willPrint(dateTimePeriod) &&
                    getAfter() != null &&
                    getAfter()!!.willPrint(dateTimePeriod) ->
                    true
                else ->
                    false
            }
        }
    }

    class KotlinxPeriodPluralAffixPrinter(private val affix: String, private val pluralAffix: String) : BaseKotlinxPeriodPrinter() {
        /**
         * Only a value of exactly 1 takes the singular text; 0, 2 and -1 all take the plural text.
         */
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                val value = (getPrevious() as KotlinxPeriodFieldPrinter).getFieldValue(dateTimePeriod)
                if (value == 1L) {
                    stringBuilder.append(affix)
                } else {
                    stringBuilder.append(pluralAffix)
                }
            }
        }

        /**
         * Stays silent unless the preceding printer is a field that prints, so after a separator
         * or another suffix nothing is written.
         */
        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            return when {
                getPrevious() != null &&
                    getPrevious()!!.willPrint(dateTimePeriod) &&
                    getPrevious() is KotlinxPeriodFieldPrinter ->
                    true
                else ->
                    false
            }
        }
    }

    class KotlinxPeriodAffixPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                stringBuilder.append(affix)
            }
        }

        /**
         * Follows whatever precedes it: after a field it appears with the value, after a separator
         * only when that separator prints.
         */
        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            return when {
                getPrevious() != null &&
                    getPrevious()!!.willPrint(dateTimePeriod) ->
                    true
                else ->
                    false
            }
        }
    }

    companion object {
        private val PRINT_ZERO_RARELY_FIRST: Int = 1

        val PRINT_ZERO_RARELY_LAST: Int = 2

        val PRINT_ZERO_ALWAYS: Int = 4

        private val PRINT_ZERO_NEVER: Int = 5

        /**
         * Field constants index the slot list and fix the order used by the zero rule, days
         * lowest.
         */
        val DAYS: Int = 3

        val HOURS: Int = 4

        val MINUTES: Int = 5

        val SECONDS: Int = 6

        /**
         * Upper end of the slot list and of the zero-rule scan; no append method fills this slot.
         */
        val MILLIS: Int = 7
    }
}
