package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RDateTimeFormatter
import com.solnonia.hosrules.time.RTimeZone

/**
 * Parses date strings in formats that will likely be encountered.
 */
object DateParser {
    /**
     * Public so callers can format or parse plain UTC dates with the same pattern; also tried as a
     * fallback in the parser.
     */
    val utcDateOnlyFormat = RDateTimeFormat.forPattern("yyyy-MM-dd").withZone(RTimeZone.UTC)

    /** Function form of [utcDateOnlyFormat], as some callers use it. */
    @JvmName("utcDateOnlyFormatOf")
    fun getUtcDateOnlyFormat(): RDateTimeFormatter = utcDateOnlyFormat

    // yyyy-MM-ddTHH:mm:ssZ (literal Z)
    private val iso8601D = RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(RTimeZone.UTC)

    // yyyy-MM-ddTHH:mm:ss.SSSZ (literal Z)
    val iso8601F = RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(RTimeZone.UTC)

    // yyyy-MM-dd HH:mm:ssZ
    private val tzFormatNoMillis = RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ssZ").withOffsetParsed()

    // yyyy-MM-dd HH:mm:ss.SSSZ
    private val tzFormat = RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSZ").withOffsetParsed()

    // yyyy-MM-ddZ
    private val tzDateOnlyFormat = RDateTimeFormat.forPattern("yyyy-MM-ddZ").withOffsetParsed()

    // yyyy-MM-dd HH:mm:ss
    private val utcFormatNoMillis = RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(RTimeZone.UTC)

    // yyyy-MM-dd HH:mm:ss.SSS
    private val utcFormat = RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(RTimeZone.UTC)

    // MM/dd/yyyy hh:mm:ss AM
    private val utcSilverlightDefault = RDateTimeFormat.forPattern("MM/dd/yyyy hh:mm:ss aa").withZone(RTimeZone.UTC)

    // EEE, dd MMM yyyy HH:mm:ss GMT
    private val utcJavascriptDefault =
        RDateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withZone(RTimeZone.UTC)

    // yyyy-MM-dd'T'HH:mm:ss
    private val iso8601A = RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(RTimeZone.UTC)

    // yyyy-MM-dd'T'HH:mm:ss.SSS
    private val iso8601B = RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(RTimeZone.UTC)

    // yyyy-MM-ddTHH:mm:ssZ
    private val iso8601C = RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withOffsetParsed()

    // yyyy-MM-ddTHH:mm:ss.SSSZ
    private val iso8601E = RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed()

    // yyyyMMdd HH:mm:ss
    private val bigEndianNoDelimA = RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ss").withZone(RTimeZone.UTC)

    // yyyyMMdd HH:mm:ss.SSS
    private val bigEndianNoDelimB = RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ss.SSS").withZone(RTimeZone.UTC)

    // yyyyMMdd HH:mm:ssZ
    private val bigEndianNoDelimC = RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ssZ").withOffsetParsed()

    // yyyyMMdd HH:mm:ss.SSSZ
    private val bigEndianNoDelimD = RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ss.SSSZ").withOffsetParsed()

    // dd-MM-yyyy HH:mm:ss
    private val littleEndianA = RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss").withZone(RTimeZone.UTC)

    // dd-MM-yyyy HH:mm:ss.SSS
    private val littleEndianB = RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss.SSS").withZone(RTimeZone.UTC)

    // dd-MM-yyyy HH:mm:ssZ
    private val littleEndianC = RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ssZ").withOffsetParsed()

    // dd-MM-yyyy HH:mm:ss.SSSZ
    private val littleEndianD = RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss.SSSZ").withOffsetParsed()

    // MM/dd/yyyy HH:mm:ss
    private val custom1 = RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss").withZone(RTimeZone.UTC)

    // MM/dd/yyyy HH:mm:ss.SSS
    private val custom2 = RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss.SSS").withZone(RTimeZone.UTC)

    // MM/dd/yyyy HH:mm:ssZ
    private val custom3 = RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ssZ").withOffsetParsed()

    // MM/dd/yyyy HH:mm:ss.SSSZ
    private val custom4 = RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss.SSSZ").withOffsetParsed()

    // e.g. 18.07.2018T14:39:14
    private val custom5 = RDateTimeFormat.forPattern("dd.MM.yyyy'T'HH:mm:ss").withZone(RTimeZone.UTC)

    // e.g. 18.07.2018T14:39:14+01:00
    private val custom6 = RDateTimeFormat.forPattern("dd.MM.yyyy'T'HH:mm:ssZ").withOffsetParsed()


    /**
     * Parses a date time string into an RDateTime.
     * @param dateTimeString The date time string to parse.
     * @return RDateTime if parsing was successful, null if no recognized format works.
     */
    fun parseRDateTime(dateTimeString: String): RDateTime? {
        // try many default formats
        var parsed = parseRDateTime(dateTimeString, iso8601E)

        // Order matters: the first format that parses wins, so an input matched by two patterns
        // takes the earlier one's zone handling. Offset formats come first so a string carrying an
        // offset keeps it instead of being read as UTC.
        parsed = parsed ?: parseRDateTime(dateTimeString, tzFormatNoMillis)
        parsed = parsed ?: parseRDateTime(dateTimeString, tzFormat)
        parsed = parsed ?: parseRDateTime(dateTimeString, tzDateOnlyFormat)
        // Patterns without an offset are pinned to UTC, so "2018-07-18 14:39:14" is taken as 14:39
        // UTC, never as device local time.
        parsed = parsed ?: parseRDateTime(dateTimeString, utcFormatNoMillis)
        parsed = parsed ?: parseRDateTime(dateTimeString, utcFormat)
        parsed = parsed ?: parseRDateTime(dateTimeString, utcDateOnlyFormat)
        // The 12-hour pattern needs the AM/PM marker; a 24-hour "MM/dd/yyyy" string falls through
        // to the custom formats below.
        parsed = parsed ?: parseRDateTime(dateTimeString, utcSilverlightDefault)
        parsed = parsed ?: parseRDateTime(dateTimeString, utcJavascriptDefault)
        parsed = parsed ?: parseRDateTime(dateTimeString, iso8601A)
        parsed = parsed ?: parseRDateTime(dateTimeString, iso8601B)
        parsed = parsed ?: parseRDateTime(dateTimeString, iso8601C)
        // These two treat the trailing Z as a literal and force UTC, after the offset-parsing ISO
        // forms have been tried.
        parsed = parsed ?: parseRDateTime(dateTimeString, iso8601D)
        parsed = parsed ?: parseRDateTime(dateTimeString, iso8601F)

        // less common formats
        parsed = parsed ?: parseRDateTime(dateTimeString, bigEndianNoDelimA)
        // With no delimiters the digits are split by width, so "20180718 14:39:14" reads as year
        // 2018, month 07, day 18.
        parsed = parsed ?: parseRDateTime(dateTimeString, bigEndianNoDelimB)
        parsed = parsed ?: parseRDateTime(dateTimeString, bigEndianNoDelimC)
        parsed = parsed ?: parseRDateTime(dateTimeString, bigEndianNoDelimD)
        // Day-first with dashes; a month-first string with dashes is never read as such, so
        // 07-18-2018 fails here on month 18.
        parsed = parsed ?: parseRDateTime(dateTimeString, littleEndianA)
        parsed = parsed ?: parseRDateTime(dateTimeString, littleEndianB)
        parsed = parsed ?: parseRDateTime(dateTimeString, littleEndianC)
        parsed = parsed ?: parseRDateTime(dateTimeString, littleEndianD)

        // Month-first with slashes; "07/18/2018" is month 7, while "18/07/2018" fails on month 18
        // and returns null.
        parsed = parsed ?: parseRDateTime(dateTimeString, custom1)
        parsed = parsed ?: parseRDateTime(dateTimeString, custom2)
        parsed = parsed ?: parseRDateTime(dateTimeString, custom3)
        parsed = parsed ?: parseRDateTime(dateTimeString, custom4)
        parsed = parsed ?: parseRDateTime(dateTimeString, custom5)
        parsed = parsed ?: parseRDateTime(dateTimeString, custom6)

        // Null when every format rejected the input, including an empty string.
        return parsed
    }

    /**
     * Attempts to use the specified format to parse the given string
     * @param dateTimeString The date time string to parse
     * @param fmt The RDateTimeFormatter to use
     * @return RDateTime if successful, null if not
     */
    private fun parseRDateTime(dateTimeString: String, fmt: RDateTimeFormatter): RDateTime? {
        // Only IllegalArgumentException is swallowed, so any other exception from the formatter
        // reaches the caller instead of moving on to the next format.
        return try {
            fmt.parseDateTime(dateTimeString)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

}
