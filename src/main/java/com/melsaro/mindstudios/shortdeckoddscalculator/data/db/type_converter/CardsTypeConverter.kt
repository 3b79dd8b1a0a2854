/*
 * Room type converters that store a Board, lists of Hand or Card, and Card arrays as JSON text
 * through Gson, and parse that text back. Room calls them as static methods, hence @JvmStatic
 * inside the companion. One Gson instance serves all conversions.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.db.type_converter

import android.arch.persistence.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand

/**
 * Type converter to cope with non-supported lists and generics usage
 */
class CardsTypeConverter {
    companion object {
        private val gson = Gson()

        @TypeConverter
        @JvmStatic
        fun stringToBoard(board: String): Board {
            // The anonymous TypeToken subclass keeps the full target type for Gson to parse into.
            val typeList = object : TypeToken<Board>() {}.type
            return gson.fromJson(board, typeList)
        }

        @TypeConverter
        @JvmStatic
        fun boardToString(board: Board): String {
            return gson.toJson(board)
        }

        @TypeConverter
        @JvmStatic
        fun handsToString(data: List<Hand>): String {
            return gson.toJson(data)
        }

        @TypeConverter
        @JvmStatic
        fun stringToHands(data: String): List<Hand> {
            // Gson returns null for empty input, so blank text (for example "" or "  ") becomes an
            // empty list here instead of a null in a non-null return.
            if (data.isBlank()) return emptyList()
            // Erasure would lose the Hand element type on a plain List class, leaving Gson to
            // build generic maps instead of Hand objects.
            val typeList = object : TypeToken<List<Hand>>() {}.type
            return gson.fromJson(data, typeList)
        }

        @TypeConverter
        @JvmStatic
        fun listToString(data: List<Card>): String {
            return gson.toJson(data)
        }

        @TypeConverter
        @JvmStatic
        fun stringToList(data: String): List<Card> {
            if (data.isBlank()) return emptyList()
            val typeList = object : TypeToken<List<Card>>() {}.type
            return gson.fromJson(data, typeList)
        }

        @TypeConverter
        @JvmStatic
        fun stringToArray(data: String): Array<Card> {
            // Same blank guard as the list readers, giving an empty array.
            if (data.isBlank()) return emptyArray()
            val typeList = object : TypeToken<Array<Card>>() {}.type
            return gson.fromJson(data, typeList)
        }

        @TypeConverter
        @JvmStatic
        fun arrayToString(data: Array<Card>): String {
            // Gson writes arrays and lists alike as JSON arrays, so "[]" or any other output here
            // also parses through stringToList.
            return gson.toJson(data)
        }
    }
}
