package com.prilatix.bjjathlete.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * アプリのカラーシステム
 *
 * ## Color Tokens Reference
 *
 * ### Brand Colors (ブランドカラー)
 * | Token | 用途 |
 * |-------|------|
 * | `primary` | メインのアクセントカラー、CTA |
 * | `primaryBlue` | 情報表示、リンク |
 * | `primaryPurple` | セカンダリアクセント |
 *
 * ### Semantic Colors (機能状態色)
 * | Token | 用途 |
 * |-------|------|
 * | `infoBlue` | 情報メッセージ |
 * | `successGreen` | 成功メッセージ |
 * | `warningOrange` | 警告メッセージ |
 * | `errorRed` | エラーメッセージ |
 *
 * ### Text Colors (テキスト色)
 * | Token | 用途 |
 * |-------|------|
 * | `textPrimary` | 本文、見出し |
 * | `textSecondary` | 補足説明 |
 * | `textTertiary` | セクションヘッダー |
 * | `textDisabled` | 無効状態 |
 * | `textInverse` | 濃い背景上のテキスト |
 * | `textOnBrand` | 濃いプライマリーボタン内テキスト |
 *
 * ### Background Colors (背景色)
 * | Token | 用途 |
 * |-------|------|
 * | `background` | メイン背景（アプリ全体） |
 * | `secondaryBackground` | セクション間の背景、カード内背景 |
 * | `tertiaryBackground` | 外部カードなど3番目の背景レイヤー |
 * | `cardBackground` | カード、ポップアップ |
 * | `overlay` | ドロップダウン背景、ポップオーバー |
 * | `backgroundError` | エラー背景 |
 * | `backgroundSuccess` | 成功背景 |
 * | `backgroundWarning` | 警告背景 |
 * | `backgroundInfo` | 情報背景 |
 *
 * ### Border Colors (境界線)
 * | Token | 用途 |
 * |-------|------|
 * | `divider` | セクション区切り |
 * | `border` | ナビゲーションボーダー、オーバーレイ枠線 |
 * | `borderStrong` | 入力フィールド境界（非フォーカス） |
 * | `borderFocus` | フォーカス時の境界線 |
 * | `borderError` | エラー時の境界線 |
 *
 * ### Action & State Colors (アクション・状態色)
 * | Token | 用途 |
 * |-------|------|
 * | `actionPrimary` | プライマリー・アクションボタン（記録開始等） |
 * | `actionPrimaryHover` | プライマリーアクションのホバー/プレス状態 |
 * | `actionSuccess` | 成功・アクションボタン（マッチ開始等） |
 * | `actionError` | 危険・破壊的アクションボタン（削除・終了等） |
 * | `actionAccent` | アクセント・リンクアクションボタン（マッチ履歴等） |
 *
 * ### Chart Colors (グラフ色)
 * | Token | 用途 |
 * |-------|------|
 * | `chartBlue` | 円グラフ・棒グラフ用 |
 * | `chartGreen` | 進捗バー・グラフ |
 * | `chartOrange` | 警告・ハイライト |
 * | `chartPurple` | アクセントグラフ |
 * | `chartRed` | 注意・警告 |
 *
 * ### Schedule Colors (スケジュール色)
 * | Token | 用途 |
 * |-------|------|
 * | `scheduleTraining` | カレンダー練習セル |
 * | `scheduleEvent` | カレンダーイベントセル |
 * | `scheduleCompetition` | カレンダー大会セル |
 * | `scheduleEventBorder` | カレンダーイベント左枠線 |
 *
 * ### Quick Action Colors (クイックアクション色)
 * | Token | 用途 |
 * |-------|------|
 * | `trainingBlue` | 練習ログボタン |
 * | `competitionOrange` | 大会ログボタン |
 * | `nutritionGreen` | 栄養ログボタン |
 * | `techniquesPurple` | 技術ログボタン |
 *
 * ### Calendar Widget (TodayCard)
 * | Token | 用途 |
 * |-------|------|
 * | `calendarWidgetBackground` | TodayCardカレンダーウィジェット背景 |
 *
 * ### AI Button Colors (AIボタン色)
 * | Token | 用途 |
 * |-------|------|
 * | `aiButtonDark` | AIプロンプトボタン背景 |
 * | `aiButtonDarkText` | AIプロンプトボタンテキスト |
 *
 * ### Widget Color Accessors (ウィジェット色アクセサー)
 * | Accessor | 用途 |
 * |----------|------|
 * | `membersBlue` | メンバー数表示（青） |
 * | `sessionsGreen` | セッション件数表示（緑） |
 * | `incomeOrange` | 収入表示（オレンジ） |
 * | `lowStockRed` | 在庫不足警告（赤） |
 *
 */
object AppColors {
    // 以下のプロパティは Composable コンテキストでのみ呼び出し可能

    // Brand colors
    val primary: Color @Composable get() = LocalAppColorScheme.current.primary
    val primaryBlue: Color @Composable get() = LocalAppColorScheme.current.primaryBlue
    val primaryPurple: Color @Composable get() = LocalAppColorScheme.current.primaryPurple
    /**
     * primaryButtonBackground has its own field in the scheme and is not derived from primary or
     * actionPrimary, so a scheme can give it a different value, and changing primary alone leaves
     * it as it was.
     */
    val primaryButtonBackground: Color @Composable get() = LocalAppColorScheme.current.primaryButtonBackground

    // Semantic colors
    val infoBlue: Color @Composable get() = LocalAppColorScheme.current.infoBlue
    val successGreen: Color @Composable get() = LocalAppColorScheme.current.successGreen
    val warningOrange: Color @Composable get() = LocalAppColorScheme.current.warningOrange
    val errorRed: Color @Composable get() = LocalAppColorScheme.current.errorRed

    // Text colors
    val textPrimary: Color @Composable get() = LocalAppColorScheme.current.textPrimary
    val textSecondary: Color @Composable get() = LocalAppColorScheme.current.textSecondary
    val textTertiary: Color @Composable get() = LocalAppColorScheme.current.textTertiary
    val textDisabled: Color @Composable get() = LocalAppColorScheme.current.textDisabled
    val textInverse: Color @Composable get() = LocalAppColorScheme.current.textInverse
    /**
     * textOnFrostedSurface is a separate scheme field from textInverse and textOnBrand, so it does
     * not follow changes to either of them.
     */
    val textOnFrostedSurface: Color @Composable get() = LocalAppColorScheme.current.textOnFrostedSurface
    val textOnBrand: Color @Composable get() = LocalAppColorScheme.current.textOnBrand

    // Background colors
    val background: Color @Composable get() = LocalAppColorScheme.current.background
    val secondaryBackground: Color @Composable get() = LocalAppColorScheme.current.secondaryBackground
    val tertiaryBackground: Color @Composable get() = LocalAppColorScheme.current.tertiaryBackground
    val cardBackground: Color @Composable get() = LocalAppColorScheme.current.cardBackground
    /**
     * secondaryCardBackground has its own scheme field and is not derived from cardBackground or
     * secondaryBackground.
     */
    val secondaryCardBackground: Color @Composable get() = LocalAppColorScheme.current.secondaryCardBackground
    val overlay: Color @Composable get() = LocalAppColorScheme.current.overlay
    val backgroundError: Color @Composable get() = LocalAppColorScheme.current.backgroundError
    val backgroundSuccess: Color @Composable get() = LocalAppColorScheme.current.backgroundSuccess
    val backgroundWarning: Color @Composable get() = LocalAppColorScheme.current.backgroundWarning
    val backgroundInfo: Color @Composable get() = LocalAppColorScheme.current.backgroundInfo

    // Border colors
    val divider: Color @Composable get() = LocalAppColorScheme.current.divider
    val border: Color @Composable get() = LocalAppColorScheme.current.border
    val borderStrong: Color @Composable get() = LocalAppColorScheme.current.borderStrong
    val borderFocus: Color @Composable get() = LocalAppColorScheme.current.borderFocus
    val borderError: Color @Composable get() = LocalAppColorScheme.current.borderError

    // Action & State colors
    val actionPrimary: Color @Composable get() = LocalAppColorScheme.current.actionPrimary
    /**
     * Nothing here computes actionPrimaryHover from actionPrimary. A scheme that changes
     * actionPrimary must set this token as well.
     */
    val actionPrimaryHover: Color @Composable get() = LocalAppColorScheme.current.actionPrimaryHover
    val actionSuccess: Color @Composable get() = LocalAppColorScheme.current.actionSuccess
    val actionError: Color @Composable get() = LocalAppColorScheme.current.actionError
    val actionAccent: Color @Composable get() = LocalAppColorScheme.current.actionAccent

    // Calendar widget (TodayCard)
    val calendarWidgetBackground: Color @Composable get() = LocalAppColorScheme.current.calendarWidgetBackground

    // AI button colors
    val aiButtonDark: Color @Composable get() = LocalAppColorScheme.current.aiButtonDark
    /**
     * Read this together with aiButtonDark in the same scope so the text and the background come
     * from the same scheme.
     */
    val aiButtonDarkText: Color @Composable get() = LocalAppColorScheme.current.aiButtonDarkText

    // Chart colors
    val chartBlue: Color @Composable get() = LocalAppColorScheme.current.chartBlue
    val chartGreen: Color @Composable get() = LocalAppColorScheme.current.chartGreen
    val chartOrange: Color @Composable get() = LocalAppColorScheme.current.chartOrange
    val chartPurple: Color @Composable get() = LocalAppColorScheme.current.chartPurple
    val chartRed: Color @Composable get() = LocalAppColorScheme.current.chartRed

    // Schedule colors
    val scheduleTraining: Color @Composable get() = LocalAppColorScheme.current.scheduleTraining
    val scheduleEvent: Color @Composable get() = LocalAppColorScheme.current.scheduleEvent
    val scheduleCompetition: Color @Composable get() = LocalAppColorScheme.current.scheduleCompetition
    val scheduleEventBorder: Color @Composable get() = LocalAppColorScheme.current.scheduleEventBorder

    // Widget color accessors
    val membersBlue: Color @Composable get() = LocalAppColorScheme.current.membersBlue
    /**
     * The widget accessors read their own scheme fields rather than aliasing chart or semantic
     * colors of the same hue, so changing chartBlue or successGreen does not change membersBlue or
     * sessionsGreen.
     */
    val sessionsGreen: Color @Composable get() = LocalAppColorScheme.current.sessionsGreen
    val incomeOrange: Color @Composable get() = LocalAppColorScheme.current.incomeOrange
    val lowStockRed: Color @Composable get() = LocalAppColorScheme.current.lowStockRed

    // Quick action colors
    val trainingBlue: Color @Composable get() = LocalAppColorScheme.current.trainingBlue
    /**
     * The quick action colors are also independent fields, separate from the brand and chart
     * colors they resemble, so each one has to be set in the scheme on its own.
     */
    val competitionOrange: Color @Composable get() = LocalAppColorScheme.current.competitionOrange
    val nutritionGreen: Color @Composable get() = LocalAppColorScheme.current.nutritionGreen
    val techniquesPurple: Color @Composable get() = LocalAppColorScheme.current.techniquesPurple

    /**
     * 帯色を取得
     */
    @Composable
    fun belt(level: BeltLevel): BeltColors = LocalAppColorScheme.current.belt(level)
}

// Colors are passed in AppColorScheme's declaration order.
val LightAppColors = AppColorScheme(
    Color(0xFF6F82FB),
    Color(0xFF6F82FB),
    Color(0xFF9747FF),
    Color(0xFF6F82FB),
    Color(0xFF2600FF),
    Color(0xFF1D7E17),
    Color(0xFFFF8400),
    Color(0xFFEB7D7D),
    Color(0xFF000000),
    Color(0xFF737373),
    Color(0xFF8B8B8B),
    Color(0xFFC9C9C9),
    Color(0xFFFFFFFF),
    Color(0xD91A1A1A),
    Color.White,
    Color(0xFFFFFFFF),
    Color(0xFFF8F8F8),
    Color(0xFFF2F2F2),
    Color(0xFFF8F8F8),
    Color(0xFFF2F2F2),
    Color(0x40000000),
    Color(0xFFF1E5E5),
    Color(0xFFCCF4CA),
    Color(0xFFFEFFE5),
    Color(0xFFE5E9FF),
    Color(0xFFE5E5E5),
    Color(0xFFEAEAEA),
    Color(0xFFC9C9C9),
    Color(0xFF6F82FB),
    Color(0xFFEB7D7D),
    Color(0xFF6F82FB),
    Color(0xFF2600FF),
    Color(0xFF4ADA40),
    Color(0xFFEB7D7D),
    Color(0xFF9747FF),
    Color(0xFF363636),
    Color(0xFF363636),
    Color(0xFFFFFFFF),
    Color(0xFF6F82FB),
    Color(0xFF4ADA40),
    Color(0xFFFF8400),
    Color(0xFF9747FF),
    Color(0xFFEB7D7D),
    Color(0xFF4ADA40),
    Color(0xFF6F82FB),
    Color(0xFFF6FF00),
    Color(0xFF0022FF),
    Color(0xFF6F82FB),
    Color(0xFF4ADA40),
    Color(0xFFFF8400),
    Color(0xFFEB7D7D),
    Color(0xFF6F82FB),
    Color(0xFFFF8400),
    Color(0xFF4ADA40),
    Color(0xFF9747FF),
)

// Colors are passed in AppColorScheme's declaration order.
val DarkAppColors = AppColorScheme(
    Color(0xFF7085FD),
    Color(0xFF7085FD),
    Color(0xFF9747FF),
    Color(0xFF7085FD),
    Color(0xFF7085FD),
    Color(0xFF4ADA40),
    Color(0xFFF6FF00),
    Color(0xFFEB7D7D),
    Color(0xFFF8F8F8),
    Color(0xFF8B8B8B),
    Color(0xFF8B8B8B),
    Color(0xFF737373),
    Color(0xFF000000),
    Color(0xD91A1A1A),
    Color.White,
    Color(0xFF121212),
    Color(0xFF242424),
    Color(0xD9363636),
    Color(0xFF242424),
    Color(0xD9363636),
    Color(0xA6000000),
    Color(0x1CEB7D7D),
    Color(0x401D7E17),
    Color(0x40FF8400),
    Color(0x1A0022FF),
    Color(0x8C363636),
    Color(0xD9363636),
    Color(0xFF8B8B8B),
    Color(0xFF7085FD),
    Color(0xFFEB7D7D),
    Color(0xFF7085FD),
    Color(0xFFC9C6FF),
    Color(0xFF68F660),
    Color(0xFFEB7D7D),
    Color(0xFF9747FF),
    Color(0xFF363636),
    Color(0xFFF2F2F2),
    Color(0xFF000000),
    Color(0xFF6F82FB),
    Color(0xFF4ADA40),
    Color(0xFFFF8400),
    Color(0xFF9747FF),
    Color(0xFFEB7D7D),
    Color(0xFF4ADA40),
    Color(0xFF6F82FB),
    Color(0xFFF6FF00),
    Color(0xFF0022FF),
    Color(0xFF7085FD),
    Color(0xFF68F660),
    Color(0xFFFF8400),
    Color(0xFFEB7D7D),
    Color(0xFF7085FD),
    Color(0xFFFF8400),
    Color(0xFF68F660),
    Color(0xFF9747FF),
)

/**
 * Any composition with no provider above it gets LightAppColors from this default instead of
 * failing, so unthemed content always renders in light colors. Being a static local, reads are not
 * tracked: providing a different scheme, such as switching between LightAppColors and
 * DarkAppColors, recomposes everything inside the provider rather than only the readers. That
 * trade suits a value that changes rarely.
 */
val LocalAppColorScheme: ProvidableCompositionLocal<AppColorScheme> = staticCompositionLocalOf { LightAppColors }
