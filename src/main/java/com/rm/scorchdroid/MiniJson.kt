/*
 * Parses one JSON text with a recursive-descent reader that shares a single cursor, pos, across
 * every method. parseDocument calls parseValue, which skips whitespace and picks the object,
 * array, string, literal or number reader by the next character. Each reader starts on its opening
 * character, moves pos past what it consumed and returns the value, recursing for nested values.
 * Every failure is raised through require or an explicit throw as IllegalArgumentException. pos is
 * never reset, so a second parseDocument call on the same instance starts at the end and fails
 * with "unexpected end".
 */
package com.rm.scorchdroid

/**
 * A small JSON reader for the public server list: objects become Map, arrays List, integers Long,
 * other numbers Double. Malformed text throws IllegalArgumentException.
 */
class MiniJson(private val text: String) {
    /**
     * Index of the next unread character; each reader leaves it just past the token it consumed.
     */
    private var pos = 0

    fun parseDocument(): Any? {
        val value = parseValue()
        skipSpace()
        // Rejects anything after the first value: "1 2" yields 1, leaves pos at 2 and then fails.
        require(pos == text.length) { "trailing text at $pos" }
        return value
    }

    private fun parseValue(): Any? {
        skipSpace()
        // Empty or all-whitespace input stops here.
        require(pos < text.length) { "unexpected end" }
        // Literals are checked word by word, so "tru" or "nul" fail in literal, not here.
        return when (val c = text[pos]) {
            '{' -> parseObject()
            '[' -> parseArray()
            '"' -> parseString()
            't' -> literal("true", true)
            'f' -> literal("false", false)
            'n' -> literal("null", null)
            else -> if (c == '-' || c.isDigit()) parseNumber() else throw IllegalArgumentException("bad char at $pos")
        }
    }

    private fun parseObject(): Map<String, Any?> {
        // LinkedHashMap keeps keys in text order; a repeated key keeps its first position but
        // takes the later value.
        val map = LinkedHashMap<String, Any?>()
        // Steps over the '{' that parseValue found.
        pos++
        skipSpace()
        // Handles "{}" and "{ }"; any other content needs at least one key.
        if (peek() == '}') { pos++; return map }
        while (true) {
            skipSpace()
            // This also rejects a trailing comma: in {"a":1,} the loop comes back here and finds
            // '}'.
            require(peek() == '"') { "key expected at $pos" }
            val key = parseString()
            skipSpace()
            expect(':')
            map[key] = parseValue()
            skipSpace()
            // A comma loops for the next pair; anything else must be the closing brace.
            if (peek() == ',') { pos++; continue }
            expect('}')
            return map
        }
    }

    private fun parseArray(): List<Any?> {
        val list = ArrayList<Any?>()
        pos++
        skipSpace()
        // "[]" returns at once; "[1,]" fails in parseValue on the ']'.
        if (peek() == ']') { pos++; return list }
        while (true) {
            list += parseValue()
            skipSpace()
            if (peek() == ',') { pos++; continue }
            expect(']')
            return list
        }
    }

    private fun parseString(): String {
        val sb = StringBuilder()
        // Steps over the opening quote.
        pos++
        while (true) {
            require(pos < text.length) { "unterminated string" }
            // pos already points past c, so an escape reads its code at pos.
            val c = text[pos++]
            when (c) {
                '"' -> return sb.toString()
                '\\' -> {
                    require(pos < text.length) { "unterminated escape" }
                    // Unlisted escapes append the character itself, so \" \\ and \/ give ", \ and
                    // /.
                    when (val e = text[pos++]) {
                        'n' -> sb.append('\n'); 't' -> sb.append('\t'); 'r' -> sb.append('\r')
                        'b' -> sb.append('\b'); 'f' -> sb.append('\u000c')
                        'u' -> {
                            require(pos + 4 <= text.length) { "bad escape" }
                            sb.append(text.substring(pos, pos + 4).toInt(16).toChar()); pos += 4
                        }
                        else -> sb.append(e)
                    }
                }
                else -> sb.append(c)
            }
        }
    }

    private fun parseNumber(): Any {
        val start = pos
        // Greedily takes digits and + - . e E with no grammar check; validity is decided by the
        // conversions below.
        while (pos < text.length && (text[pos].isDigit() || text[pos] in "+-.eE")) pos++
        val s = text.substring(start, pos)
        // Whole numbers that fit a Long stay Long; "1.5", "1e3" and too-large integers such as
        // 99999999999999999999 become Double; "1-2" fails both and throws.
        return s.toLongOrNull() ?: s.toDoubleOrNull() ?: throw IllegalArgumentException("bad number $s")
    }

    private fun literal(word: String, value: Any?): Any? {
        // Compares the whole word at pos, so "tru" fails and "trueX" passes here but leaves X for
        // the caller to reject.
        require(text.startsWith(word, pos)) { "bad literal at $pos" }
        pos += word.length
        return value
    }

    /**
     * Null at the end of text, so comparisons fail without an index error.
     */
    private fun peek(): Char? = text.getOrNull(pos)

    private fun expect(c: Char) {
        require(peek() == c) { "'$c' expected at $pos" }
        pos++
    }

    private fun skipSpace() {
        while (pos < text.length && text[pos].isWhitespace()) pos++
    }
}
