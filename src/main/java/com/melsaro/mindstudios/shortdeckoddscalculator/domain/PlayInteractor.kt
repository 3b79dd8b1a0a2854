/*
 * Saves a play through the repository while keeping the stored history bounded. It reads the count
 * and the last play, gives the new play the next id, and skips the save when it equals the last
 * play.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.domain

import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play

class PlayInteractor(private val pokerRepository: PlayRepository) {

    fun savePlay(currentPlay: Play) {
        val playCount = pokerRepository.getPlaysCount()
        val lastPlay = pokerRepository.getLastPlay()
        //todo добавить id метод
        currentPlay.id = lastPlay.id + 1
        if (lastPlay != currentPlay) {
            // Deletion happens only when the count is exactly 100, e.g. at 100 plays the first is
            // removed before saving, so the total stays 100.
            if (playCount == DB_PLAY_CAPACITY) {
                pokerRepository.deleteFirstPlay()
            }
            pokerRepository.savePlay(currentPlay)
        }
    }

    companion object {
        const val DB_PLAY_CAPACITY = 100
    }
}
