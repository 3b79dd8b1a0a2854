/*
 * Shows, for one hand's Equity, how often each rank occurred as a share of all counted outcomes.
 * setItems turns the Equity's outRankMap into rank/count pairs. Each StatisticHolder divides its
 * count by the sum of all counts and formats the result either as an odds string or as a rounded
 * percentage, depending on isOddsRepresentation.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.RankType
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.roundDoubleValue
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Equity

import java.text.DecimalFormat

class StatisticAdapter(
    var isOddsRepresentation: Boolean = false,
    private val decimalFormat: DecimalFormat
) : RecyclerView.Adapter<StatisticAdapter.StatisticHolder>() {

    /**
     * Rank/count pairs, ordered by RankType.value.
     */
    private val data = mutableListOf<Pair<RankType, Int>>()
    private var highestRank: RankType? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): StatisticHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.list_statistic_rank, parent, false).run {
            StatisticHolder(this)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: StatisticHolder, position: Int) = holder.bind(data[position])

    inner class StatisticHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(pairRanks: Pair<RankType, Int>) = with(pairRanks) {
            itemView.findViewById<TextView>(R.id.nameRankTv).text = itemView.context.getString(first.stringId)
            // The total is recomputed from the whole list for each bound row.
            val sumOfData = data.map { it.second }.sum()
            val percents = calculatePercents(second, sumOfData)
            // Every whitespace character is stripped from the formatted text.
            itemView.findViewById<TextView>(R.id.percentRankTv).text = getTextStatistics(itemView, percents, first)
                .replace(Regex("\\s"), "")
        }

        private fun getTextStatistics(view: View, percents: Double, rankType: RankType): CharSequence {
            return if (isOddsRepresentation) {
                getOddsString(percents)
            } else {
                // KARE, STRAIGHT_FLUSH and ROYAL_FLUSH get two decimals; every other rank gets
                // one.
                val textPercentValue = when (rankType) {
                    RankType.KARE,
                    RankType.STRAIGHT_FLUSH,
                    RankType.ROYAL_FLUSH -> percents.roundDoubleValue(2)
                    else -> percents.roundDoubleValue(1)
                }

                view.context.getString(R.string.format_text_percents, textPercentValue.toString())
            }
        }

        private fun getOddsString(value: Double): CharSequence {
            return when {
                // A zero share returns the fixed text "n:1", which avoids dividing by zero.
                value <= 0 -> "n:1"
                // 20% gives (100-20)/20 = 4, so "4:1". Above 50, 80% gives 80/20 = 4, so "1:4".
                value <= 50 -> decimalFormat.format((100 - value) / value) + ":${1}"
                else -> "1:" + decimalFormat.format(value / (100 - value))
            }
        }

        // in percents, from 0 to 100
        private fun calculatePercents(count: Int, allCount: Int): Double {
            // For example, a count of 3 out of 12 gives 25.0; a total of 0 gives 0.0 instead of
            // dividing by zero.
            return if (allCount == 0) 0.0 else count.toDouble() * 100 / allCount.toDouble()
        }
    }

    fun setItems(equity: Equity) {
        // NONE entries are dropped before sorting.
        val equityList = equity.outRankMap.toList()
            .filter { it.first != RankType.NONE }
            .sortedBy { it.first.value }

        // Set to the rank with the largest count, or null when no ranks remain.
        highestRank = equityList.maxByOrNull { pair -> pair.second }?.first

        // convert map to list of pair where key is rank name and value is count of hands (sorted by RankType order)
        data.clear()
        data.addAll(equityList)
        notifyDataSetChanged()
    }

}
