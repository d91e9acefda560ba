<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/invoice">Customer <xsl:value-of select="customer"/> owes <xsl:value-of select="total"/></xsl:template>
</xsl:stylesheet>
