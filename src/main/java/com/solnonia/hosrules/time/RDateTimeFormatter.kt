package com.solnonia.hosrules.time

// Replaces a trailing single 'Z' pattern letter with 'z' unless the pattern uses "ZZ" or "ZZZ"
internal fun fixKlockTimeZoneFormatSpecifier(upstreamFormat: String): String {
    // An empty pattern throws from last(). Checking "ZZ" already covers "ZZZ".
    return if (!upstreamFormat.contains("ZZ") && !upstreamFormat.contains("ZZZ") && upstreamFormat.last() == 'Z') {
        // transform from Z to z
        upstreamFormat.slice(0 until upstreamFormat.length - 1) + "z"
    } else {
        upstreamFormat
    }
}

internal fun fixKlockTimeZoneOffSetFormatSpecifier(upstreamFormat: String): String {
    // "ZZZ" must be replaced before "ZZ"; otherwise "ZZZ" would become "XXXZ".
    return upstreamFormat
        .replace("ZZZ", "'<timezone_id>'")
        .replace("ZZ", "XXX")
}

private val GMT_REGEX = "GMT([+\\-]?)".toRegex()

/**
 * Drops the literal "GMT" before a sign, e.g. "GMT+05:00" becomes "+05:00", and turns a bare "GMT"
 * into "Z".
 */
internal fun fixKlockDateTimeUnnecessaryGMT(upstreamResult: String): String {
    return GMT_REGEX.replace(upstreamResult) { match ->
        when (val sign = match.groupValues[1]) {
            "+" -> sign
            "-" -> sign
            "" -> "Z"
            else -> error("Regex should not match anything else")
        }
    }
}
