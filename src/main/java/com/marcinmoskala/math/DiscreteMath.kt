@file:JvmName("DiscreteMath")

package com.marcinmoskala.math

import kotlin.Pair
import kotlin.Triple
import kotlin.ranges.IntRange

/**
 * The spread operator passes the divisors array on as individual vararg arguments, which the
 * delegate's vararg parameter requires.
 */
fun countDivisiveBy(range: IntRange, vararg divisors: Int): Int = NumbersDivisible.countDivisiveBy(range, *divisors)

fun countNonDivisiveBy(range: IntRange, vararg divisors: Int): Int = NumbersDivisible.countNonDivisiveBy(range, *divisors)

fun divisiveBy(range: IntRange, vararg divisors: Int): List<Int> = NumbersDivisible.divisiveBy(range, *divisors)

fun factorial(n: Int): Long = FactorialFun.factorial(n)

fun <T> Collection<T>.getPowersetSize(): Int = PowersetExt.getPowersetSize(this)

/**
 * Both times extensions erase to the same JVM signature taking two Lists, so this one needs its
 * own JVM name to avoid a declaration clash.
 */
@JvmName("listOfPairTimes")
fun <T, P, R> List<Pair<T, P>>.times(list: List<R>): List<Triple<T, P, R>> = IterableMultiplication.listOfPairTimes(this, list)

fun nonDivisiveBy(range: IntRange, vararg divisors: Int): List<Int> = NumbersDivisible.nonDivisiveBy(range, *divisors)

/**
 * List and Set receivers erase to distinct JVM types, so these overloads need no separate JvmName.
 */
fun <T> List<T>.permutations(): Set<List<T>> = PermutationsExt.permutations(this)

fun <T> Set<T>.permutations(): Set<List<T>> = PermutationsExt.permutations(this)

fun <T> List<T>.permutationsNumber(): Long = PermutationsExt.permutationsNumber(this)

fun <T> Set<T>.permutationsNumber(): Long = PermutationsExt.permutationsNumber(this)

fun <T> List<T>.plusAt(index: Int, element: T): List<T> = PermutationsExt.plusAt(this, index, element)

fun pow(base: Int, exponent: Int): Int = Power.pow(base, exponent)

fun <T> Collection<T>.powerset(): Set<Set<T>> = PowersetExt.powerset(this)

fun Iterable<Int>.product(): Long = ProductExt.product(this)

fun Collection<Long>.productLong(): Long = ProductExt.productLong(this)

fun <T> Set<T>.splits(parts: Int): Set<Set<Set<T>>> = SetSplitFunc.splits(this, parts)

fun Int.splitsNumber(parts: Int): Int = NumSplitFunc.splitsNumber(this, parts)

fun <T> Set<T>.splitsNumber(parts: Int): Int = SetSplitFunc.splitsNumber(this, parts)

fun <T> List<T>.sublistsBySplitters(splitter: (T) -> Boolean): List<List<T>> = SublistsBySplittersExt.sublistsBySplitters(this, splitter)

fun <T, R> List<T>.times(list: List<R>): List<Pair<T, R>> = IterableMultiplication.times(this, list)

fun <T> Set<T>.combinations(k: Int): Set<Set<T>> = CombinationsExt.combinations(this, k)

fun <T> Set<T>.combinationsNumber(k: Int): Long = CombinationsExt.combinationsNumber(this, k)

fun <T> Set<T>.combinationsWithRepetitions(k: Int): Set<Map<T, Int>> = CombinationsExt.combinationsWithRepetitions(this, k)

fun <T> Set<T>.combinationsWithRepetitionsNumber(k: Int): Long = CombinationsExt.combinationsWithRepetitionsNumber(this, k)
