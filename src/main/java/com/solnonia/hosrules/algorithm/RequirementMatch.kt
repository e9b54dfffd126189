package com.solnonia.hosrules.algorithm

/**
 * How a candidate event meets a rest period requirement: fully, in part (too short so far), or not
 * at all.
 */
enum class RequirementMatch { Matches, AlmostMatches, NoMatch }
